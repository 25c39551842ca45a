package com.elrovik.autophoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Start screen. Start opens the home screen; Back shows ExitDialog, whose native ad area shows the
 * ad loaded here.
 */
public class StartActivity extends Activity {
    /**
     * Which exit native ad is ready, read by ExitDialog: 1 ExitnativeAd (Facebook), 3
     * startAppNativeAd (StartApp, tried when Facebook fails), 0 none.
     */
    public static int flag;
    public static NativeAd ExitnativeAd;
    public static StartAppNativeAd startAppNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });
        BannerAd.BannerAdd(this, findViewById(R.id.adViewContainer));
        loadExitNativeAd();
    }

    /**
     * Loads the exit dialog's native ad, Facebook first, then StartApp. flag is cleared first, so
     * the dialog never uses an ad of an earlier load that the new one replaced.
     */
    private void loadExitNativeAd() {
        flag = 0;
        ExitnativeAd = new NativeAd(this, KeyClass.BG_Native_KEY);
        ExitnativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                startAppNativeAd = new StartAppNativeAd(StartActivity.this);
                // The bitmap download is asked for because ExitDialog shows getImageBitmap().
                startAppNativeAd.loadAd(new NativeAdPreferences().setAutoBitmapDownload(true), new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        flag = 3;
                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                flag = 1;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        ExitnativeAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        new ExitDialog(this).show();
    }
}
