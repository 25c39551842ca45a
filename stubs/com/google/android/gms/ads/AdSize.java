// Stand-in for the Google Mobile Ads SDK's AdSize: the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /** 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
