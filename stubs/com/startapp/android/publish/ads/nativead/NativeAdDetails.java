// Stand-in for the StartApp SDK's NativeAdDetails: one received native ad (the stand-ins never receive one).
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    Bitmap getImageBitmap();

    void sendImpression(Context context);
}
