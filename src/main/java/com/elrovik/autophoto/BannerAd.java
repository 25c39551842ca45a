/*
 * Shows a banner in the given container, trying Facebook first. If that banner reports an error,
 * it is replaced in the same container by an AdMob banner, which is then loaded. Both ad unit ids
 * come from KeyClass.
 */
package com.elrovik.autophoto;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Banner shared by the screens: Facebook first; when it fails, AdMob takes its place.
 */
public class BannerAd {

    public static void BannerAdd(final Activity activity, final RelativeLayout adViewContainer) {
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(activity,
                KeyClass.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        // The banner is added before it loads, so it appears in place as soon as an ad arrives.
        adViewContainer.addView(fbAdView);
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Banner Error");
                // The AdMob banner replaces the failed one in the same container.
                adViewContainer.removeView(fbAdView);
                AdView adView = new AdView(activity);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(KeyClass.AM_BANNER_ON_HOME);
                adViewContainer.addView(adView);
                // Requests sent from the device named by the test device id get test ads.
                adView.loadAd(new AdRequest.Builder().addTestDevice(KeyClass.TestDeviceID).build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB", "Banner Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts only after the listener is set, so the error and loaded callbacks reach
        // it.
        fbAdView.loadAd();
    }
}
