// Stand-in for the Facebook Audience Network SDK's banner AdView: an empty view; every load answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers no fill (see NoFill). */
    @Override
    public void loadAd() {
        NoFill.answer(this, listener);
    }
}
