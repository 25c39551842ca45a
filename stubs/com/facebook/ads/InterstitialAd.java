// Stand-in for the Facebook Audience Network SDK's InterstitialAd: loads nothing; every load answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill on the main thread, to the listener set by then. */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Nothing is loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
