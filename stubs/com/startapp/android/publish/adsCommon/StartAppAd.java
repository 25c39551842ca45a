// Stand-in for the StartApp SDK's StartAppAd: loads nothing; every load answers "failed to receive".
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    /** Reports the failure on the main thread. */
    public void loadAd(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }

    /** Nothing is loaded, so nothing is shown. */
    public boolean showAd(AdDisplayListener listener) {
        return false;
    }

    /** Would show the back-press ad: there is none. */
    public static void onBackPressed(Context context) {
    }
}
