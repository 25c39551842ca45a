// Part of the Facebook Audience Network stand-in: how every ad load ends.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    /** Reports no fill on the main thread to the listener set before the load, as every caller does. */
    static void answer(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
