// Stand-in for the StartApp SDK's StartAppNativeAd: loads nothing; every load answers "failed to receive".
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    public StartAppNativeAd(Context context) {
    }

    /** Reports the failure on the main thread. */
    public boolean loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
        return true;
    }

    /** The received ads: always none. */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return new ArrayList<>();
    }
}
