/*
 * Shows a near full-width exit confirmation dialog that displays a native ad and, when the user
 * confirms, tries to show an interstitial ad before opening ExitActivity. If the device is online,
 * onCreate starts a fallback load chain: a Facebook interstitial loads first, its error callback
 * starts an AdMob load, and the AdMob failure callback starts a StartApp load. Each loader sets
 * its own flag when its ad is ready. The yes button shows the first ready ad in that same order,
 * and that ad's close callback opens ExitActivity. The native ad is one that StartActivity already
 * loaded into static fields, picked by StartActivity.flag.
 */
package com.elrovik.autophoto;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class ExitDialog extends Dialog {
    FrameLayout nativebanner;
    /**
     * Set true by each network's load callback and reset on error or when its ad closes; the yes
     * handler reads them in Facebook, AdMob, StartApp order.
     */
    boolean flagFb = false, flagAm = false, flagStartapp = false;
    /**
     * Static, so it keeps the StartApp native ad chosen by an earlier dialog instance.
     */
    public static NativeAdDetails snativeAd = null;
    ConnectionDetector cd;
    Context context;
    /**
     * Both interstitial fields are static and are replaced by every new load, so only the latest
     * dialog's ad is shown.
     */
    private static InterstitialAd interstitial;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    private StartAppAd startAppAd;

    /**
     * Hands off to the two-argument constructor, which ignores its theme argument and always
     * applies R.style.fulldialog.
     */
    public ExitDialog(Context mcontext) {
        this(mcontext, 0);
        this.context = mcontext;
    }

    public ExitDialog(Context context, int theme) {
        super(context, R.style.fulldialog);
        this.context = context;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
        // Runs after setContentView so the window attributes it changes belong to the inflated
        // dialog.
        resizeDialog();
        nativebanner = findViewById(R.id.nativebanner);
        cd = new ConnectionDetector(context);
        // When offline no load starts, all three flags stay false, and yes opens ExitActivity
        // directly.
        if (cd.isConnectingToInternet()) {
            loadFBInterstitialAd();
        }

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing an ad here does not open ExitActivity; the ad's dismissal callback does
                // that once the user closes it.
                if (flagFb) {
                    interstitialAd.show();
                } else if (flagAm) {
                    interstitial.show();
                } else if (flagStartapp) {
                    StartAppShowAds();
                } else {
                    context.startActivity(new Intent(context, ExitActivity.class));
                }
            }
        });

        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        NativeAdd(nativebanner);
    }


    public void NativeAdd(final FrameLayout frameLayout) {


        // A value of 1 renders StartActivity's Facebook native ad and 3 renders its StartApp
        // native ad; any other value leaves the frame untouched.
        if (StartActivity.flag == 1) {
            try {
                frameLayout.setVisibility(View.VISIBLE);
                if (StartActivity.ExitnativeAd != null) {
                    // Detaches the ad from any view it was bound to earlier, such as a previous
                    // dialog, before binding it to this new layout.
                    StartActivity.ExitnativeAd.unregisterView();
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot false so the parent's layout params apply, then added
                // by hand on the next line.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.exitfbcustomads, frameLayout, false);
                frameLayout.addView(adView);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsored_label = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, StartActivity.ExitnativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                nativeAdTitle.setText(StartActivity.ExitnativeAd.getAdvertiserName());
                nativeAdBody.setText(StartActivity.ExitnativeAd.getAdBodyText());
                nativeAdSocialContext.setText(StartActivity.ExitnativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift.
                nativeAdCallToAction.setVisibility(StartActivity.ExitnativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(StartActivity.ExitnativeAd.getAdCallToAction());
                sponsored_label.setText(StartActivity.ExitnativeAd.getSponsoredTranslation());
                // Only the title and the call-to-action button react to clicks; the media and icon
                // views are handed separately to the SDK below.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                StartActivity.ExitnativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (StartActivity.flag == 3) {

            try {
                ArrayList<NativeAdDetails> nativeAdsList = StartActivity.startAppNativeAd.getNativeAds();
                // If the list is empty, snativeAd keeps whatever value it already had, because the
                // field is static.
                if (nativeAdsList.size() > 0) {
                    snativeAd = nativeAdsList.get(0);
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.startapp_large_native_ads, frameLayout, false);
                frameLayout.addView(adView);
                // Reports the impression as soon as the layout is added, before the title, image
                // and description are filled in.
                snativeAd.sendImpression(context);
                ImageView nativeAdIcon = adView.findViewById(R.id.imgFreeApp);
                TextView nativeAdTitle = adView.findViewById(R.id.txtFreeApp);
                TextView nativeAdSocialContext = adView.findViewById(R.id.txtDesc);

                nativeAdIcon.setEnabled(true);
                nativeAdTitle.setEnabled(true);
                nativeAdIcon.setImageBitmap(snativeAd.getImageBitmap());
                nativeAdTitle.setText(snativeAd.getTitle());
                nativeAdSocialContext.setText(snativeAd.getDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the window width to 97% of the screen width: a 1080 px screen gives (int)(1080 * .97) =
     * 1047 px.
     */
    private void resizeDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        double width = DisplayUtil.getScreenSize(getContext()).x;
        params.width = (int) (width * .97);
        getWindow().setAttributes(params);
    }

    public void loadFBInterstitialAd() {
        // The first step of the fallback chain; only this listener's onError moves the chain on to
        // AdMob.
        interstitialAd = new com.facebook.ads.InterstitialAd(context, KeyClass.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                flagFb = false;
                // This is how the exit continues after the Facebook ad is closed.
                context.startActivity(new Intent(context, ExitActivity.class));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                flagFb = false;

                Log.e("FB", "Add Error");
                // Falls back to AdMob only after Facebook reports an error, so at most one network
                // is loading at a time.
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                flagFb = true;

                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    public void displayAdMobInAd() {
        // prepare the Interstitial Ad
        try {
            // Any exception while creating the ad is printed and ignored, and the code below still
            // uses the interstitial field.
            interstitial = new InterstitialAd(context);

            interstitial.setAdUnitId(KeyClass.AM_INTERTITIAL);

        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every request registers KeyClass.TestDeviceID as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(KeyClass.TestDeviceID).build();
        try {

            // The listener is attached after loadAd is called; its callbacks set flagAm or start
            // the StartApp fallback.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    flagAm = false;
                    // After the AdMob ad closes, the exit continues by opening ExitActivity.
                    context.startActivity(new Intent(context, ExitActivity.class));
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    flagAm = false;
                    // AdMob failure is the last step that moves the chain on, to the StartApp
                    // network.
                    StartAppLoadAds();
                    Log.e("AM", "Add Error");
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    flagAm = true;

                    Log.e("AM", "Add Loaded");
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

            });

        } catch (Exception e) {

        }
    }

    private void StartAppLoadAds() {
        // A new StartAppAd is created on each call; flagStartapp only becomes true once
        // onReceiveAd fires.
        startAppAd = new StartAppAd(context);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                flagStartapp = true;

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                flagStartapp = false;

            }


        });
    }

    private void StartAppShowAds() {
        // Called only when flagStartapp is true, so startAppAd has already been assigned by
        // StartAppLoadAds.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                flagStartapp = false;
                // After the StartApp ad is hidden, the exit continues by opening ExitActivity.
                context.startActivity(new Intent(context, ExitActivity.class));
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start", "adDisplayed");
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start", "adClicked");
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                // Only logs, so flagStartapp stays true and ExitActivity is not opened from this
                // path.
                Log.e("Start", "adNotDisplayed");
            }

        });
    }
}
