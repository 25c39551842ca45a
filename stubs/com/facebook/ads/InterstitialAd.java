// Stand-in for the Facebook Audience Network SDK's InterstitialAd: loads nothing; every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers no fill (see NoFill). */
    @Override
    public void loadAd() {
        NoFill.answer(this, listener);
    }

    /** Nothing is loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
