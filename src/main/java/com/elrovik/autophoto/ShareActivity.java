/*
 * Shows an image file handed in by path as a zoomable preview, and offers sharing, a way home, a
 * premium and watermark dialog flow, and a rating panel that leads to email or the store page. On
 * create, when a connection is found, a chain of interstitial ads starts: a Facebook ad is loaded,
 * its error loads an AdMob ad, and that ad's load failure loads a StartApp ad, with each success
 * setting a flag. The home button shows the first ad whose flag is set and leaves navigation to
 * MainActivity to that ad's close callback, or navigates at once when no flag is set. A billing
 * update can render the image without a watermark, overwrite the file at path and reload the
 * preview.
 */
package com.elrovik.autophoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Listens for clicks itself so the rating panel's nine views share one switch in onClick, and
 * receives billing updates through onUpdateBilling.
 */
public class ShareActivity extends Activity implements View.OnClickListener, BillingUpdateInterface {

    // For G Ad's
    private InterstitialAd interstitial;
    // For FB Ad's
    private com.facebook.ads.InterstitialAd interstitialAd;
    SubsamplingScaleImageView image;
    Typeface ttf;
    ImageButton home, share, more, removewatermark;
    TextView headertext;
    RelativeLayout tbg, main_rel;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    LinearLayout lay_helpFeedback, lay_instructions;
    /**
     * Index 0 is bad, 1 good and 2 excellent, filled in onCreate; setTextSelected and
     * setLayoutSelected walk these arrays by view id.
     */
    ImageView[] ImageArr = new ImageView[3];
    RelativeLayout[] LayArr = new RelativeLayout[3];
    TextView[] TextArr = new TextView[3];
    private StartAppAd startAppAd;
    /**
     * Comes from the "fromAddBackground" extra and picks which static bitmap saveWithoutWatermark
     * starts from.
     */
    private boolean fromAddBackground = false;
    /**
     * isPNG comes from the "showTbg" extra and, when false, gives the preview the tiled backdrop;
     * isSaved is written by the save worker thread and read by the progress dialog's dismiss
     * listener.
     */
    private boolean isPNG = false, isSaved = false;
    /**
     * Name of the private preferences file that holds the "feedBack" flag, which hides the rating
     * panel.
     */
    private static final String MyPREFERENCES = "WatermarkPrefs";
    /**
     * Each flag turns true when its network's interstitial finishes loading and false when that ad
     * is closed or fails; the home button checks them in the order Facebook, AdMob, StartApp.
     */
    boolean flagFb = false, flagAm = false, flagStartapp = false;
    /**
     * Read in onUpdateBilling for the "isAdsDisabled" flag.
     */
    SharedPreferences remove_ad_pref;
    /**
     * Decoded preview bitmap, replaced after a save and recycled in onDestroy.
     */
    Bitmap imageBit;


    ConnectionDetector cd;
    /**
     * The "path" extra, used both as a file path and parsed as a Uri.
     */
    String path;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share);
        // Initializes the Facebook SDK before the app-activation event is logged below.
        FacebookSdk.sdkInitialize(getApplicationContext());


        AppEventsLogger.activateApp(this);
        //  For facebook test mode
        AdSettings.addTestDevice(KeyClass.TestDeviceFB);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        // Ads are only requested when a connection is found; otherwise all three ad flags stay
        // false and the home button navigates straight away.
        cd = new ConnectionDetector(this);
        //Ad display if net is available
        if (cd.isConnectingToInternet()) {
            // FB Ad
            loadFBInterstitialAd();

            BannerAdd();

        }


        image = findViewById(R.id.image);
        tbg = findViewById(R.id.tbg);
        home = findViewById(R.id.btn_home);
        share = findViewById(R.id.btn_share);
        more = findViewById(R.id.btn_more);
        removewatermark = findViewById(R.id.removewatermark);
        headertext = findViewById(R.id.headertext);
        ttf = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
        TextView txt_toolbar = findViewById(R.id.txt_toolbar);
        txt_toolbar.setTypeface(ttf, Typeface.BOLD);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");

        // Missing boolean extras default to false, so a plain launch counts as not PNG, not
        // share-only and not from the background editor.
        isPNG = intent.getBooleanExtra("showTbg", false);
        boolean shareOnly = intent.getBooleanExtra("shareOnly", false);

        fromAddBackground = intent.getBooleanExtra("fromAddBackground", false);

        // The remove-watermark bar starts hidden; onUpdateBilling hides it again after a
        // watermark-free save.
        findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        // Share-only launches skip the dialog that reports where the file was saved.
        if (!shareOnly) {
            showSavedPathDialog(path);
        }

        // The screen width in pixels becomes the target width when resampling the preview.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int sw = metrics.widthPixels;

        main_rel = findViewById(R.id.main_rel);
        // Posting defers the decode to a later pass of the UI thread's message queue, after
        // onCreate has returned.
        main_rel.post(new Runnable() {
            @Override
            public void run() {

                // Decoding tries the resampled load first, then falls back to a full-size
                // ARGB_8888 decodeFile of path. Example: a resample that throws IOException leaves
                // imageBit null, so the file is decoded directly and shown, the tiled backdrop is
                // added unless isPNG is set, and the method returns.
                try {
                    imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path), ShareActivity.this, sw);

                } catch (IOException e) {

                    e.printStackTrace();

                    // On this first run imageBit starts null, so the direct decode is taken
                    // whenever the resample throws.
                    if (imageBit == null) {

                        try {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            imageBit = BitmapFactory.decodeFile(path, options);
                            // for zooming ability
                            image.setImage(ImageSource.bitmap(imageBit));

                        } catch (Exception e1) {
                            // Any exception or OutOfMemoryError in the direct decode returns with
                            // nothing shown and no backdrop.
                            e1.printStackTrace();
                            return;

                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }

                    // for zooming ability
                    image.setImage(ImageSource.bitmap(imageBit));

                    if (!isPNG) {
                        showTiledBackground();
                    }
                    // Returning skips the shared block below, which would set the same image
                    // again.
                    return;

                } catch (NullPointerException e) {
                    // A NullPointerException keeps any bitmap already decoded and shows it without
                    // the backdrop; otherwise the file is decoded directly, and control falls
                    // through to the block below, which sets the image again and adds the backdrop
                    // when isPNG is false.
                    e.printStackTrace();
                    if (imageBit != null) {
                        // for zooming ability
                        image.setImage(ImageSource.bitmap(imageBit));

                        return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    imageBit = BitmapFactory.decodeFile(path, options);

                    // for zooming ability
                    image.setImage(ImageSource.bitmap(imageBit));
                }

                // Normal path after a successful resample: show the bitmap and, unless isPNG is
                // set, fill the tiled backdrop.
                if (imageBit != null) {
                    // for zooming ability
                    image.setImage(ImageSource.bitmap(imageBit));
                    if (!isPNG) {
                        showTiledBackground();
                    }
                } else {
                    // When the resample returned null, a direct decode is tried; the backdrop is
                    // not drawn on this path, and a null result leaves the view empty.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    imageBit = BitmapFactory.decodeFile(path, options);

                    // for zooming ability
                    if (imageBit != null)
                        image.setImage(ImageSource.bitmap(imageBit));
                }
            }
        });

        // image button back
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              // Back closes this screen without going through any interstitial.
              ShareActivity.this.finish();
          }
        });

        // image button home
        home.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                // FB ads Show
                if (flagFb) {

                    interstitialAd.show();

                }
                // Ag Ads
                else if (flagAm) {

                    interstitial.show();

                } else if (flagStartapp) {
                    StartAppShowAds();
                } else {

                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance and
                    // drops the activities above it instead of stacking a new one; finish also
                    // closes this screen.
                    Intent in1 = new Intent(getApplicationContext(), MainActivity.class);
                    in1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in1);
                    finish();
                }

            }
        });
        // image button share
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareImageWithProgress();


            }

            // Builds an ACTION_SEND chooser for the file at path on a worker thread behind a
            // non-cancelable dialog. A failure is shown in a toast, and the dialog is dismissed
            // either way.
            private void shareImageWithProgress() {

                final ProgressDialog ringProgressDialog = ProgressDialog.show(ShareActivity.this, "", getString(R.string.plzwait), true);

                ringProgressDialog.setCancelable(false);

                // Intent building and the chooser launch run off the UI thread while the dialog
                // blocks input.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent share = new Intent(Intent.ACTION_SEND);
                            File media = new File(path);
                            Log.i("texting", "File path " + media.getAbsolutePath());

                            share.setType("image/*");
                            share.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            // The share text joins two strings around the app name and appends the
                            // store listing for this package.
                            share.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name)
                                    + ". " + getResources().getString(R.string.sharetext1) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                            // The image is sent as a file Uri built from path, so receivers read
                            // the file in place.
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                            // The chooser title is a spannable styled with the asset font.
                            startActivity(Intent.createChooser(share, ImageUtils.getSpannableString(ShareActivity.this, ttf, getString(R.string.shareusing))));

                        } catch (Exception e) {
                            // The toast is posted back to the UI thread because the failure is
                            // caught on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Dismissed after both success and failure, so the non-cancelable dialog
                        // never stays up.
                        ringProgressDialog.dismiss();
                    }

                }).start();


                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        });
        // image button more
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the Glob.MORE_APPS address with whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Glob.MORE_APPS)));

            }
        });
        // image button removewatermark
        removewatermark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPremiumDialog();

            }
        });


        // Each rating has a visible and a "_Hide" variant, and both route to the same onClick
        // case.
        RelativeLayout useGood = findViewById(R.id.lay_good);
        RelativeLayout useBad = findViewById(R.id.lay_bad);
        RelativeLayout useExcellent = findViewById(R.id.lay_excellent);


        RelativeLayout useGood_h = findViewById(R.id.lay_good_Hide);
        RelativeLayout useBad_h = findViewById(R.id.lay_bad_Hide);
        RelativeLayout useExcellent_h = findViewById(R.id.lay_excellent_Hide);


        useGood.setOnClickListener(this);
        useBad.setOnClickListener(this);
        useExcellent.setOnClickListener(this);

        useGood_h.setOnClickListener(this);
        useBad_h.setOnClickListener(this);
        useExcellent_h.setOnClickListener(this);

        // The three tabs submit the rating chosen above, and each also marks feedback as given.
        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);


        ImageArr[0] = findViewById(R.id.img_b);
        ImageArr[1] = findViewById(R.id.img_g);
        ImageArr[2] = findViewById(R.id.img_e);

        TextArr[0] = findViewById(R.id.txt_b);
        TextArr[1] = findViewById(R.id.txt_g);
        TextArr[2] = findViewById(R.id.txt_e);

        // Index order here must match ImageArr and TextArr, because onClick resets the icons by
        // fixed index.
        LayArr[0] = findViewById(R.id.lay_UseBad);
        LayArr[1] = findViewById(R.id.lay_UseGood);
        LayArr[2] = findViewById(R.id.lay_UseExcellent);

        lay_helpFeedback = findViewById(R.id.lay_helpFeedback);
        lay_instructions = findViewById(R.id.lay_instructions);

        // Once "feedBack" is stored, the rating panel stays hidden on later visits.
        if (sharedpreferences.getBoolean("feedBack", false)) {

            lay_helpFeedback.setVisibility(View.GONE);
        } else {

            lay_helpFeedback.setVisibility(View.VISIBLE);
        }


        TextView txt_helpTitle = findViewById(R.id.txt_helpTitle);
        txt_helpTitle.setTypeface(ttf);


        TextView txt_g = findViewById(R.id.txt_g);
        txt_g.setTypeface(ttf);

        TextView txt_b = findViewById(R.id.txt_b);
        txt_b.setTypeface(ttf);

        TextView txt_e = findViewById(R.id.txt_e);
        txt_e.setTypeface(ttf);


        TextView txt_g_h = findViewById(R.id.txt_g_h);
        txt_g_h.setTypeface(ttf);

        TextView txt_b_h = findViewById(R.id.txt_b_h);
        txt_b_h.setTypeface(ttf);

        TextView txt_e_h = findViewById(R.id.txt_e_h);
        txt_e_h.setTypeface(ttf);


        TextView txt1 = findViewById(R.id.txt1);
        txt1.setTypeface(ttf, Typeface.BOLD);

        TextView txt2 = findViewById(R.id.txt2);
        txt2.setTypeface(ttf);


        TextView txt3 = findViewById(R.id.txt3);
        txt3.setTypeface(ttf, Typeface.BOLD);

        TextView txt4 = findViewById(R.id.txt4);
        txt4.setTypeface(ttf, Typeface.BOLD);


        TextView txt5 = findViewById(R.id.txt5);
        txt5.setTypeface(ttf);

        TextView txt6 = findViewById(R.id.txt6);
        txt6.setTypeface(ttf, Typeface.BOLD);


        TextView txt7 = findViewById(R.id.txt7);
        txt7.setTypeface(ttf, Typeface.BOLD);

        TextView txt8 = findViewById(R.id.txt8);
        txt8.setTypeface(ttf);


        TextView txt9 = findViewById(R.id.txt9);
        txt9.setTypeface(ttf, Typeface.BOLD);

        TextView txt11 = findViewById(R.id.txt11);
        txt11.setTypeface(ttf);


    }

    /**
     * Draws the tiled pattern behind an image that is not a transparent PNG.
     */
    private void showTiledBackground() {
        final ImageView iv = findViewById(R.id.tbg_img);

        // Posting waits until the view has been laid out; before that, getWidth and getHeight
        // return 0 and no tile bitmap of the right size could be built.
        iv.post(new Runnable() {

            @Override
            public void run() {
                // The tbg1 drawable is tiled into a bitmap exactly the size of the view.
                iv.setImageBitmap(ImageUtils.getTiledBitmap(ShareActivity.this, R.drawable.tbg1, iv.getWidth(), iv.getHeight()));
            }
        });
    }

    /**
     * Loads the banner into adViewContainer; any exception is caught so a banner problem cannot
     * stop onCreate.
     */
    private void BannerAdd() {

        try {
            final RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);

            BannerAd.BannerAdd(this, adViewContainer);

        } catch (Exception e) {

        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {

        // Cases fall into two groups: the rating rows only change what is shown as selected, while
        // the tabs store "feedBack" and leave the screen for email or the store.
        switch (v.getId()) {

            case R.id.lay_bad:
            case R.id.lay_bad_Hide:

                // Selecting a rating hides the instructions, swaps in the "_2" icon for the chosen
                // one, resets the other two icons, and shows the chosen row's text and layout
                // through the helpers below.
                lay_instructions.setVisibility(View.GONE);

                ImageArr[0].setBackgroundResource(R.drawable.bad_2);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_b);
                setLayoutSelected(R.id.lay_UseBad);


                break;
            case R.id.lay_good:
            case R.id.lay_good_Hide:


                lay_instructions.setVisibility(View.GONE);

                ImageArr[1].setBackgroundResource(R.drawable.good_2);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_g);
                setLayoutSelected(R.id.lay_UseGood);


                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:


                lay_instructions.setVisibility(View.GONE);

                ImageArr[2].setBackgroundResource(R.drawable.ecellent_2);

                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good);

                setTextSelected(R.id.txt_e);
                setLayoutSelected(R.id.lay_UseExcellent);
                break;


            // Bad and Good both record that feedback was given and open an email draft.
            case R.id.lay_TabBad:

                editor.putBoolean("feedBack", true);
                editor.commit();

                sendEmail();
                break;

            case R.id.lay_TabGood:


                editor.putBoolean("feedBack", true);
                editor.commit();

                sendEmail();
                break;
            // Excellent records feedback and opens the store page for this package; the shared
            // request code makes onActivityResult hide the panel on return.
            case R.id.lay_TabExcelent:

                editor.putBoolean("feedBack", true);
                editor.commit();


                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivityForResult(i, OPEN_HELP_ACITIVITY);


                break;

        }

    }

    /**
     * Colors the TextArr entry whose id matches green and every other entry black. Example:
     * R.id.txt_g turns index 1 green and indices 0 and 2 black; an id that matches none leaves all
     * three black.
     */
    public void setTextSelected(int id) {

        for (int i = 0; i < TextArr.length; i++) {

            if (TextArr[i].getId() == id) {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.green1));

            } else {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
        }

    }


    /**
     * Makes the LayArr entry whose id matches visible and hides the others with GONE, so they take
     * no space; an unmatched id hides all three.
     */
    @SuppressLint("WrongConstant")
    public void setLayoutSelected(int id) {
        for (int i = 0; i < LayArr.length; i++) {
            if (LayArr[i].getId() == id) {
                LayArr[i].setVisibility(View.VISIBLE);
            } else {
                LayArr[i].setVisibility(View.GONE);

            }
        }
    }

    /**
     * Request code shared by the email and store launches; onActivityResult only reacts to this
     * value.
     */
    private static final int OPEN_HELP_ACITIVITY = 100;

    @SuppressLint("WrongConstant")
    private void sendEmail() {
        // Subject and body pass through Uri.encode so that spaces, '&' and '=' in the strings
        // cannot break the mailto query.
        final String mailto = "mailto:feedback@mail.example?cc=" + "" + "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V1.0 15") +
                "&body=" + Uri.encode(getResources().getString(R.string.email_msg));

        // ACTION_SENDTO with a mailto Uri offers only apps that handle mailto.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));

        try {
            startActivityForResult(emailIntent, OPEN_HELP_ACITIVITY);

        } catch (ActivityNotFoundException ex) {

            // Without such an app the launch throws ActivityNotFoundException, and a toast is
            // shown instead.
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog offering an ad to remove the watermark: "no thanks" only dismisses it, while "watch
     * ad" dismisses it and opens the no-internet dialog.
     */
    public void remove_watermork_dialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_dialog);
        // set values for custom dialog components - text, image and button

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied, widened to full width and applied after
        // show, with a dim of 0.7 behind the dialog.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView headertext = dialog.findViewById(R.id.headertext);
        headertext.setTypeface(ttf);
        TextView remove_watermark_msg = dialog.findViewById(R.id.remove_watermark_msg);
        remove_watermark_msg.setTypeface(ttf);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button watch_ad = dialog.findViewById(R.id.watch_ad);
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                shownointernetDialog();

            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;

        lp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Plan-selection dialog that is not cancelable, so it closes only through its buttons;
     * declining chains to remove_watermork_dialog.
     */
    private void showPremiumDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.premium_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Prices come from the default shared preferences under the PMS_ and PYS_ keys.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ShareActivity.this);


        // Set Font Family
        TextView remove_ads_title = dialog.findViewById(R.id.txtHeadet);
        remove_ads_title.setTypeface(ttf);

        TextView two = dialog.findViewById(R.id.txt2);
        two.setTypeface(ttf, Typeface.BOLD);

        TextView three = dialog.findViewById(R.id.txt3);
        three.setTypeface(ttf, Typeface.BOLD);

        TextView onetime = dialog.findViewById(R.id.txtoneTime);
        onetime.setTypeface(ttf, Typeface.BOLD);

        TextView pmspric = dialog.findViewById(R.id.txt5);
        // An empty or missing intro price shows the regular price; otherwise the intro price is
        // shown. Example: PMS_introprice set to "" and no PMS_price stored gives "$2.99".
        if (prefs.getString("PMS_introprice", "").equals(""))
            pmspric.setText(prefs.getString("PMS_price", "$2.99"));
        else pmspric.setText(prefs.getString("PMS_introprice", "$1.99"));
        pmspric.setTypeface(ttf);


        TextView pysprice = dialog.findViewById(R.id.txt6);
        if (prefs.getString("PYS_introprice", "").equals(""))
            pysprice.setText(prefs.getString("PYS_price", "$7.49"));
        else pysprice.setText(prefs.getString("PYS_introprice", "$4.99"));
        pysprice.setTypeface(ttf);


        Button btnnothanks = dialog.findViewById(R.id.no_thanks);
        btnnothanks.setTypeface(ttf);


        // The three plan buttons only dismiss the dialog.
        RelativeLayout btn_PremiumMonthly = dialog.findViewById(R.id.btn_PremiumMonthly);
        btn_PremiumMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout btn_PremiumYearly = dialog.findViewById(R.id.btn_PremiumYearly);
        btn_PremiumYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout btn_PremiumLifetime = dialog.findViewById(R.id.btn_Premium);
        btn_PremiumLifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Replaces any listener on this button: it opens the watermark dialog first and then
        // dismisses this one.
        dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remove_watermork_dialog();
                dialog.dismiss();
            }
        });


        lp.dimAmount = 0.7f;

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Variant of the watermark dialog whose second button is relabeled go_premium and only
     * dismisses; "no thanks" falls back to remove_watermork_dialog.
     */
    public void remove_watermork_inapp_dialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_inapp_dialog);
        // set values for custom dialog components - text, image and button

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView headertext = dialog.findViewById(R.id.headertext);
        headertext.setTypeface(ttf);
        TextView remove_watermark_msg = dialog.findViewById(R.id.remove_watermark_msg);
        remove_watermark_msg.setTypeface(ttf);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remove_watermork_dialog();
                dialog.dismiss();
            }
        });

        Button watch_ad = dialog.findViewById(R.id.watch_ad);
        watch_ad.setText(getResources().getString(R.string.go_premium));
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        lp.dimAmount = 0.7f;

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Reuses the back_dialog layout as a one-button notice: the yes button is hidden and the no
     * button becomes OK.
     */
    @SuppressLint("WrongConstant")
    private void shownointernetDialog() {
        final Dialog alertDialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        alertDialog.setContentView(R.layout.back_dialog);
        // Cancelable, so back or a touch outside also closes it.
        alertDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView header_text = alertDialog.findViewById(R.id.txtapp);
        header_text.setTypeface(ttf);
        TextView msg = alertDialog.findViewById(R.id.txt2);
        TextView yes = alertDialog.findViewById(R.id.btn_yes);
        TextView no = alertDialog.findViewById(R.id.btn_no);

        Resources res = getResources();
        header_text.setText(res.getString(R.string.no_internet));
        msg.setText(getResources().getString(R.string.check_internet));
        no.setText(res.getString(R.string.ok));
        yes.setVisibility(View.GONE);
        msg.setTypeface(ttf);
        no.setTypeface(ttf);
        yes.setTypeface(ttf);

        no.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        lp.dimAmount = 0.7f;
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * True only when there is an active network and it reports connected; a null NetworkInfo means
     * there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Runs saveWithoutWatermark on a worker thread behind a non-cancelable dialog and reports the
     * outcome when the dialog closes.
     */
    private void saveImageWithProgress() {

        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.save_image_), true);

        ringProgressDialog.setCancelable(false);
        // Reset before the worker starts, so an exception in the save reports failure.
        isSaved = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    isSaved = saveWithoutWatermark();

                    // Keeps the dialog up for one second after the save returns.
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // Dismissed from the worker thread; Dialog posts the dismissal to its own thread,
                // so the listener below runs on the UI thread, where toasts and view updates are
                // allowed.
                ringProgressDialog.dismiss();
            }

        }).start();


        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Success reloads the preview from the rewritten file.
                if (isSaved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved) + " " + path, Toast.LENGTH_SHORT).show();

                    try {
                        // Resampled to the current preview's width; this reads imageBit, so the
                        // preview must have been decoded in onCreate.
                        imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path), ShareActivity.this, imageBit.getWidth());

                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                    if (imageBit != null) {
                        image.setImage(ImageSource.bitmap(imageBit));
                    } else {
                        // If no bitmap came back, the view decodes the file from its Uri itself.
                        try {
                            image.setImage(ImageSource.uri(Uri.fromFile(new File(path))));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Produces the watermark-free image and overwrites the file at path as a PNG. Returns true
     * only when the write and the scan broadcast both complete; an OutOfMemoryError during masking
     * returns false before anything is written.
     */
    private boolean saveWithoutWatermark() {

        boolean done = false;

        Bitmap newbitmap;
        if (fromAddBackground) {
            // Copying with mutable set to true leaves the shared static bitmap untouched.
            newbitmap = AddBackgroundActivity.resultBitmap.copy(AddBackgroundActivity.resultBitmap.getConfig(), true);
        } else {

            // The feathered mask is copied, then the original image from
            // EraserActivity1.selectedImageUri is resampled to FeatherActivity.dimension.
            newbitmap = FeatherActivity.bitmap.copy(FeatherActivity.bitmap.getConfig(), true);
            try {
                Bitmap bit = ImageUtils.getResampleImageBitmap(EraserActivity1.selectedImageUri, ShareActivity.this, FeatherActivity.dimension);
                // The mask is scaled to the original's exact size before ImageUtils.bitmapmasking
                // combines the two.
                newbitmap = ImageUtils.bitmapmasking(bit, (Bitmap.createScaledBitmap(newbitmap, bit.getWidth(), bit.getHeight(), true)));
                // bit is recycled once masking has produced newbitmap.
                bit.recycle();
                // draw the masked image over a white background
                Bitmap whiteBitmap = Bitmap.createBitmap(newbitmap.getWidth(), newbitmap.getHeight(), newbitmap.getConfig());
                Canvas canvas = new Canvas(whiteBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(newbitmap, 0, 0, null);
                newbitmap = whiteBitmap;
            } catch (OutOfMemoryError e) {
                try {
                    e.printStackTrace();
                    Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return done;
            } catch (IOException e) {
                // An IOException here keeps the copy made before the try and goes on to write it.
                e.printStackTrace();
            }

        }

        // The file at path is overwritten in place, so the path shown and shared before now holds
        // the new image.
        File pictureFile = new File(path);
        try {
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            try (FileOutputStream ostream = new FileOutputStream(pictureFile)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                newbitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

                ostream.flush();
            }

            // Recycled only after try-with-resources has written and closed the stream.
            newbitmap.recycle();

            // The media scanner broadcast makes galleries pick up the rewritten file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));

            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return done;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {


        // The preview bitmap is recycled and cleared before super.onDestroy, so nothing later
        // draws from a recycled bitmap.
        if (imageBit != null) {

            imageBit.recycle();
            imageBit = null;
        }

        System.gc();
        Runtime.getRuntime().gc();


        super.onDestroy();
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the shared request code, including a cancel, hides the rating panel.
        if (requestCode == OPEN_HELP_ACITIVITY) {

            lay_helpFeedback.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the saved message followed by the file name on a new line; the dialog is cancelable,
     * and its OK button dismisses it.
     */
    private void showSavedPathDialog(String filename) {
        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.save_success_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView header_text = dialog.findViewById(R.id.txtapp);
        header_text.setTypeface(ttf);
        TextView msg = dialog.findViewById(R.id.txt_free);
        Button btn = dialog.findViewById(R.id.btn_ok);
        msg.setTypeface(ttf);
        btn.setTypeface(ttf);
       msg.setText(getString(R.string.saved) + "\n" + filename);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        lp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onUpdateBilling(String billing) {
        // Acts only for the "MyBilling" tag and only when "isAdsDisabled" is stored as true: it
        // saves the image again without a watermark and hides the remove-watermark bar.
        if (billing.equals("MyBilling")) {
            if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                saveImageWithProgress();
                findViewById(R.id.rwm_rel).setVisibility(View.GONE);
            }
        }
    }



    /**
     * Creates and loads the Facebook interstitial; its callbacks drive flagFb and the fallback to
     * AdMob.
     */
    public void loadFBInterstitialAd() {


        interstitialAd = new com.facebook.ads.InterstitialAd(this, KeyClass.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Closing the ad clears the flag and completes the home navigation that the home
            // button deferred.
            @SuppressLint("WrongConstant")
            @Override
            public void onInterstitialDismissed(Ad ad) {

                flagFb = false;
                Intent in1 = new Intent(getApplicationContext(), MainActivity.class);
                in1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(in1);
                finish();
            }

            // A load error clears flagFb and starts the AdMob fallback.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                flagFb = false;
                Log.e("FB", "Add Error");
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Only from this point does the home button show this ad.
                flagFb = true;
                Log.e("FB", "Add Loaded");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });


        interstitialAd.loadAd();
    }

    //   G ads
    public void displayAdMobInAd() {

        // Each run replaces this activity's ad object.
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(KeyClass.AM_INTERTITIAL);


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request registers KeyClass.TestDeviceID as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(KeyClass.TestDeviceID).build();
        try {
            // Any exception from loading the ad or attaching the listener is caught by the outer
            // catch and ignored, which leaves flagAm false.
            interstitial.loadAd(adRequest);


            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Marks the AdMob ad as ready for the home button.
                    flagAm = true;
                    Log.e("AM", "Add Loaded");
                }


                // Closing clears flagAm and finishes the deferred home navigation.
                @SuppressLint("WrongConstant")
                public void onAdClosed() {
                    super.onAdClosed();
                    flagAm = false;

                    Intent in1 = new Intent(getApplicationContext(), MainActivity.class);
                    in1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in1);
                    finish();

                }

                // A load failure clears flagAm and moves the chain on to StartApp.
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);

                    flagAm = false;
                    StartAppLoadAds();

                    Log.e("AM", "Add Error");

                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();


                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
        }
    }


    //For startApp Ads
    private void StartAppLoadAds() {
        // Last link of the fallback chain; only a received ad sets flagStartapp, which the home
        // button then uses.
        startAppAd = new StartAppAd(this);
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

    /**
     * adHidden completes the home navigation deferred by the home button, also when the ad is
     * not displayed.
     */
    private void StartAppShowAds() {
        // Reached from the home button only while flagStartapp is true, so startAppAd has already
        // been created.
        startAppAd.showAd(new AdDisplayListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                // Do something when ad is hidden
                flagStartapp = false;

                Intent in1 = new Intent(getApplicationContext(), MainActivity.class);
                in1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in1);
                finish();
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                // Do something when ad is displayed
                Log.e("Start", "adDisplayed");
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                // Do something when ad is clicked
                Log.e("Start", "adClicked");
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                // Do something when ad is not displayed
                Log.e("Start", "adNotDisplayed");
                // Home goes on as after a hidden ad.
                adHidden(ad);
            }
        });

    }


}
