/*
 * Shows the cut-out from EraserActivity1.bitmap over a tiled background picked by
 * EraserActivity1.curBgType, lets the user feather its edge with a seek bar, and saves the result
 * as PNG or JPG at a chosen resolution. The save button first shows whichever interstitial has
 * loaded, and that ad's close callback opens the save dialog; a failed Facebook load starts AdMob,
 * and a failed AdMob load starts StartApp. Saving runs on a worker thread: the source image is
 * reloaded from EraserActivity1.selectedImageUri at the chosen longer side, masked with the
 * cut-out, and written under DCIM. A progress dialog's dismiss listener then opens ShareActivity
 * or AddBackgroundActivity, or shows a resolution error. The flags gotoShare, inPNG, rflag1 to
 * rflag3 and isSaved, and the static bitmap and dimension fields, carry state between these steps.
 */
package com.elrovik.autophoto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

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

public class FeatherActivity extends Activity implements OnClickListener {
	private SeekBar seekBar;
	private ImageView tbg_img, main_img;
	private int width, height;
	/**
	 * Cut-out currently shown and fed to the save methods; it becomes the feathered copy after a
	 * blur and a full-size masked copy during a save, and is reset to the display-size cut-out
	 * after each save attempt.
	 */
	public static Bitmap bitmap = null;
	/**
	 * Unmasked image from Glob.bit; processBlurEffect rescales it to the cut-out's size and draws
	 * it through the feathered masks.
	 */
	private Bitmap orgBit;
	/**
	 * gotoShare true sends a finished save to ShareActivity, false to AddBackgroundActivity.
	 * rflag1 to rflag3 are set true each time the save dialog opens and cleared once their
	 * resolution button is used; a false rflag3 also lets a failed save retry at 90% size.
	 */
	private boolean gotoShare = true, rflag1, rflag2, rflag3;
	/**
	 * Picks the file extension and save method, and is passed to ShareActivity as "showTbg".
	 */
	private boolean inPNG = true;
	/**
	 * Longer side, in pixels, of the most recent save request.
	 */
	public static int dimension;

	/**
	 * Snapshot of logo_ll taken when JPG is chosen; it is stamped in the bottom-right corner
	 * unless ads are disabled, and recycled after each JPG save.
	 */
	private Bitmap logo = null;

	private RelativeLayout main_rel;
	private String filename;
	/**
	 * Cleared when saveBitmap starts and set by a save method only after the file is written; the
	 * progress dialog's dismiss listener reads it.
	 */
	private boolean isSaved = false;
	/**
	 * Set by the ad load callbacks; onClick shows the first loaded ad, checking Facebook, then
	 * AdMob, then StartApp.
	 */
	boolean flagFb = false, flagAm = false, flagStartapp = false;

	LinearLayout logo_ll;

	private InterstitialAd interstitial;
	private com.facebook.ads.InterstitialAd interstitialAd;
	private StartAppAd startAppAd;

	Typeface ttf;
	ConnectionDetector cd;
	SharedPreferences remove_ad_pref;

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		AdSettings.addTestDevice(KeyClass.TestDeviceFB);

		super.onCreate(savedInstanceState);
		remove_ad_pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// requestWindowFeature has to run before setContentView, because window features can't
		// change after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_feather);

		// The banner goes into the layout's container, so ads are set up after setContentView.
		cd = new ConnectionDetector(this);
		// With no connection no ad is loaded, the three ad flags stay false, and the save button
		// opens the save dialog directly.
		if (cd.isConnectingToInternet()) {
			loadFBInterstitialAd();
			BannerAdd();

		}
		ttf = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");

		tbg_img = findViewById(R.id.tbg_img);
		main_img = findViewById(R.id.main_img);
		main_rel = findViewById(R.id.main_rel);

		logo_ll = findViewById(R.id.logo_ll);

		try {
			try {
				orgBit = Glob.bit;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			bitmap = EraserActivity1.bitmap;

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int sh = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			// The tiled background spans the screen width and the screen height minus 105 dp in
			// pixels.
			height = sh - ImageUtils.dpToPx(this, 105);
			dimension = width;

			int drawableId;
			// curBgType values 1 to 6 pick tbg to tbg5 in order; any other value falls back to
			// tbg.
			if (EraserActivity1.curBgType == 1) {
				drawableId = R.drawable.tbg;
			} else if (EraserActivity1.curBgType == 2) {
				drawableId = R.drawable.tbg1;
			} else if (EraserActivity1.curBgType == 3) {
				drawableId = R.drawable.tbg2;
			} else if (EraserActivity1.curBgType == 4) {
				drawableId = R.drawable.tbg3;
			} else if (EraserActivity1.curBgType == 5) {
				drawableId = R.drawable.tbg4;
			} else if (EraserActivity1.curBgType == 6) {
				drawableId = R.drawable.tbg5;
			} else {
				drawableId = R.drawable.tbg;
			}

			// Queued on main_rel, so the background and the cut-out are set on the UI thread after
			// onCreate has returned.
			main_rel.post(new Runnable() {

				@Override
				public void run() {
					tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(
							FeatherActivity.this, drawableId, width,
							height));
					main_img.setImageBitmap(bitmap);
				}
			});
			main_img.setOnTouchListener(new MultiTouchListener()
					.enableRotation(true));

			seekBar = findViewById(R.id.seekbar);
			// Progress 0 means no feathering; the seek bar listener and the save methods both
			// treat 0 as the plain cut-out.
			seekBar.setProgress(0);
			seekBar.setOnSeekBarChangeListener(new SeekBarListener());

			((TextView) findViewById(R.id.headertext))
					.setTypeface(ttf, Typeface.BOLD);
			((TextView) findViewById(R.id.txt_smooth)).setTypeface(ttf);
		} catch (Error error) {
			error.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.import_error),
					Toast.LENGTH_SHORT).show();
			// finish() only schedules the close, so the lines below and the rest of onCreate still
			// run.
			finish();
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int sh = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			height = sh - ImageUtils.dpToPx(this, 105);
			dimension = width;

			main_img.setOnTouchListener(new MultiTouchListener()
					.enableRotation(true));

			seekBar = findViewById(R.id.seekbar);
			seekBar.setProgress(0);
			seekBar.setOnSeekBarChangeListener(new SeekBarListener());

			((TextView) findViewById(R.id.headertext))
					.setTypeface(ttf, Typeface.BOLD);
			((TextView) findViewById(R.id.txt_smooth)).setTypeface(ttf);
		}

		// This setup runs whether the try block finished or the catch block ran.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int sh = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		height = sh - ImageUtils.dpToPx(this, 105);
		dimension = width;

		main_img.setOnTouchListener(new MultiTouchListener()
				.enableRotation(true));

		seekBar = findViewById(R.id.seekbar);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());

		((TextView) findViewById(R.id.headertext))
				.setTypeface(ttf, Typeface.BOLD);
		((TextView) findViewById(R.id.txt_smooth)).setTypeface(ttf);

	}

	private void BannerAdd() {
		// A failure in finding the container or loading the banner is dropped, so the screen still
		// works without a banner.
		try {

			RelativeLayout adViewContainer = findViewById(
					R.id.adViewContainer);
			BannerAd.BannerAdd(this, adViewContainer);

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			// When an ad is shown, the save dialog opens from that ad's close callback instead of
			// here.
			case R.id.save_image_btn:
				if (flagFb) {
					interstitialAd.show();
				} else if (flagAm) {
					interstitial.show();
				} else if (flagStartapp) {
					StartAppShowAds();
				} else {
					showSaveOptDialog();
				}
				break;
		}
	}

	private void showSaveOptDialog() {
		// All three resolution flags are reset here, so each resolution button works again for a
		// new save.
		rflag1 = true;
		rflag2 = true;
		rflag3 = true;
		gotoShare = true;
		final Dialog saveOptDialog = new Dialog(this);
		saveOptDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		saveOptDialog.setContentView(R.layout.layout_save);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(saveOptDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		TextView btn_add_bg = saveOptDialog.findViewById(R.id.btn_add_bg);
		btn_add_bg.setTypeface(ttf);
		btn_add_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOptDialog.dismiss();
				// Saves a PNG at the source's longer side, then moves on to AddBackgroundActivity.
				// A 3000 x 2000 source gives saveBitmap(3000). Clearing rflag3 allows the 90%
				// retries if memory runs out.
				inPNG = true;
				rflag3 = false;
				gotoShare = false;
				try {
					int maxWidth = Glob.bitmap.getWidth();
					int maxHeight = Glob.bitmap.getHeight();
					saveBitmap(maxWidth > maxHeight ? maxWidth : maxHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		TextView btn_save_png = saveOptDialog
				.findViewById(R.id.btn_save_png);
		btn_save_png.setTypeface(ttf);

		btn_save_png.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOptDialog.dismiss();
				showResolutionOptDialog();

				// inPNG is read only when a resolution button is pressed, so setting it after the
				// dialog opens is early enough.
				inPNG = true;
			}
		});

		TextView btn_save_jpg = saveOptDialog
				.findViewById(R.id.btn_save_jpg);
		btn_save_jpg.setTypeface(ttf);

		btn_save_jpg.setOnClickListener(new OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {

				// The layout is made visible for a moment so its drawing cache can be rendered,
				// and the snapshot is copied before the cache is disabled, which discards it.
				logo_ll.setVisibility(View.VISIBLE);
				logo_ll.setDrawingCacheEnabled(true);
				logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
				logo_ll.setDrawingCacheEnabled(false);
				logo_ll.setVisibility(View.INVISIBLE);

				saveOptDialog.dismiss();
				showResolutionOptDialog();
				inPNG = false;
			}
		});

		lp.dimAmount = 0.7f;
		saveOptDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		saveOptDialog.show();
		// The match-parent width and the dim amount take effect once these attributes are applied
		// to the shown window.
		saveOptDialog.getWindow().setAttributes(lp);
		saveOptDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Offers the full size, 60% and 40% of Glob.bitmap. For example, 2000 x 1500 shows "2000 x 1500"
	 * and "1200 x 900", the high button passes 1200 and the normal one 800. The value passed on is
	 * always the longer side.
	 */
	private void showResolutionOptDialog() {
		try {
			final int maxWidth = Glob.bitmap.getWidth();
			final int maxHeight = Glob.bitmap.getHeight();
			// Sizes are truncated, so a 1999-pixel side gives (int) (1999 * 0.6f) = 1199.
			final int highWidth = (int) (Glob.bitmap.getWidth() * 0.6f);
			final int highHeight = (int) (Glob.bitmap.getHeight() * 0.6f);
			int lowWidth = (int) (Glob.bitmap.getWidth() * 0.4f);
			int lowHeight = (int) (Glob.bitmap.getHeight() * 0.4f);

			final Dialog saveOptDialog = new Dialog(this);
			saveOptDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			saveOptDialog.setContentView(R.layout.layout_save);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(saveOptDialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			TextView btn_add_bg = saveOptDialog.findViewById(R.id.btn_add_bg);
			btn_add_bg.setText(getResources().getString(R.string.max_resol) + "\n" + maxWidth + " x " + maxHeight);
			btn_add_bg.setTypeface(ttf);

			// A button that was already used gets no listener when this dialog reopens after a
			// resolution error, so the user has to choose another size.
			if (rflag1) {
				btn_add_bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveOptDialog.dismiss();
						saveBitmap(maxWidth > maxHeight ? maxWidth : maxHeight);
						rflag1 = false;
					}
				});
			}

			TextView btn_save_png = saveOptDialog.findViewById(R.id.btn_save_png);
			btn_save_png.setText(getResources().getString(R.string.high_resol) + "\n" + highWidth + " x " + highHeight);
			btn_save_png.setTypeface(ttf);

			if (rflag2) {
				btn_save_png.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveOptDialog.dismiss();
						saveBitmap(highWidth > highHeight ? highWidth : highHeight);
						rflag2 = false;
					}
				});
			}

			TextView btn_save_jpg = saveOptDialog.findViewById(R.id.btn_save_jpg);
			// The normal button shows no size, unlike the other two.
			btn_save_jpg.setText(getResources().getString(R.string.normal_resol));
			btn_save_jpg.setTypeface(ttf);
			if (rflag3) {
				btn_save_jpg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveOptDialog.dismiss();
						saveBitmap(lowWidth > lowHeight ? lowWidth : lowHeight);
						rflag3 = false;
					}
				});
			}

			lp.dimAmount = 0.7f;
			saveOptDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			saveOptDialog.show();
			saveOptDialog.getWindow().setAttributes(lp);
			saveOptDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves on a worker thread behind a non-cancelable progress dialog. The dismiss listener then
	 * checks isSaved: true means the file was written and the next screen opens, false means
	 * the resolution error is shown.
	 */
	private void saveBitmap(final int dimen) {
		dimension = dimen;
		isSaved = false;

		String message;
		// "Save image" text for the share path and "processing" text for the background path.
		if (gotoShare) {
			message = getResources().getString(R.string.save_image_);
		} else {
			message = getResources().getString(R.string.processing_image);
		}

		final ProgressDialog ringProgressDialog = new ProgressDialog(
				FeatherActivity.this);
		ringProgressDialog.setMessage(ImageUtils.getSpannableString(
				FeatherActivity.this, ttf, message));
		ringProgressDialog.setIndeterminate(false);
		// The dialog can't be cancelled, so its dismiss listener runs only when the save code
		// dismisses it.
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.show();

		new Thread(new Runnable() {
			@SuppressLint("WrongConstant")
			@Override
			public void run() {
				try {
					File pictureFileDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
							"/Auto Photo Cut Paste");
					if (!pictureFileDir.exists()) {
						if (!pictureFileDir.mkdirs()) {
							// Only this failure path dismisses the dialog itself, on the UI
							// thread.
							Log.d("", "Can't create directory to save image.");
							// A toast needs the UI thread. The dialog closes there without its
							// listener, so no resolution error follows.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Can't create directory to save image.",
											Toast.LENGTH_LONG).show();
									ringProgressDialog.setOnDismissListener(null);
									ringProgressDialog.dismiss();
								}
							});
							return;
						}
					}

					// The name is unique per millisecond, for example Photo_<millis>.png or .jpg
					// in the same folder.
					String photoFile = "Photo_" + System.currentTimeMillis();
					if (inPNG) {
						photoFile += ".png";
					} else {
						photoFile += ".jpg";
					}

					filename = pictureFileDir.getPath() + File.separator
							+ photoFile;
					File pictureFile = new File(filename);

					if (inPNG) {
						// The save methods run on this worker thread. Dialog.dismiss called off
						// the UI thread is passed to the dialog's handler, so the listener below
						// runs on the UI thread.
						savePNGImage(pictureFile, dimen);
						ringProgressDialog.dismiss();
					} else {
						saveJPGImage(pictureFile, dimen);
						ringProgressDialog.dismiss();
					}

					ringProgressDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The listener is set after the thread starts. That works because a dismiss from the
		// worker is queued on the UI thread and can only run after this method returns.
		ringProgressDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The two save methods set isSaved to true only after the file is compressed
				// and closed.
				if (isSaved) {
					// Share path: ShareActivity gets the file path and whether the output kept its
					// transparency.
					if (gotoShare) {
						Intent i = new Intent(FeatherActivity.this, ShareActivity.class);
						i.putExtra("path", filename);
						i.putExtra("showTbg", inPNG);
						startActivity(i);
					} else {
						startActivity(new Intent(FeatherActivity.this, AddBackgroundActivity.class));
					}
				} else {
					// A failed save shows the error only on the share path; on the background path
					// nothing more happens.
					if (gotoShare) {
						int style;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							style = android.R.style.Theme_DeviceDefault_Dialog;
						} else {
							style = android.R.style.Theme_Dialog;
						}
						AlertDialog errDialog = new AlertDialog.Builder(FeatherActivity.this, style)
								.setTitle(getResources().getString(R.string.resolution_error_title))
								.setMessage(getResources().getString(R.string.rsolution_error_msg))
								.setCancelable(false)
								.setPositiveButton(getResources().getString(R.string.ok), new ErrorOkClickListener()).create();
						errDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
						errDialog.show();
					}
				}
			}

			class ErrorOkClickListener implements DialogInterface.OnClickListener {
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The rflags are left as they are, so the size that failed stays inert in the
					// reopened dialog.
					showResolutionOptDialog();
				}
			}
		});
	}

	/**
	 * tempDim is stored into the static dimension field. The crop is read again from its file with
	 * tempDim as its longer side; that copy sets the output pixel size and is recycled after masking.
	 */
	private void savePNGImage(File pictureFile, int tempDim) {
		dimension = tempDim;
		Log.i("texting", "In savePNGImage " + tempDim);
		Bitmap b = null;
		try {
			// b is the source image reloaded with tempDim as its longer side. Its size becomes the
			// output size.
			b = ImageUtils.getResampleImageBitmap(EraserActivity1.selectedImageUri, this, tempDim);
			// The cut-out is scaled to the crop's size so that the two line up pixel for pixel
			// in bitmapmasking.
			bitmap = Bitmap.createScaledBitmap(bitmap, b.getWidth(),
					b.getHeight(), true);
			// The result replaces the static bitmap, which is restored below after the file is
			// written.
			bitmap = ImageUtils.bitmapmasking(b, bitmap);
			b.recycle();
			if (!pictureFile.exists()) {
				pictureFile.createNewFile();
			}
			try (FileOutputStream ostream = new FileOutputStream(pictureFile)) {
				bitmap.compress(CompressFormat.PNG, 100, ostream);

				ostream.flush();
			}

			isSaved = true;

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(pictureFile)));

			try {
				Log.i("texting", "In Finally");
				if (b != null) {
					b.recycle();
				}
				// The field now holds the full-size masked copy, so it is reset to the
				// display-size cut-out, blurred again if the seek bar is above 0, before any
				// further save.
				if (seekBar.getProgress() == 0) {
					bitmap = EraserActivity1.bitmap;
				} else {
					bitmap = processBlurEffect(EraserActivity1.bitmap,
							seekBar.getProgress());
				}
				// A retry runs only after a failure when rflag3 is false. It shrinks the size by
				// 10% each time, 3000 to 2700 to 2430, until a save succeeds. With rflag3 true,
				// isSaved stays false and the dismiss listener shows the resolution error.
				if (!rflag3 && isSaved == false) {
					savePNGImage(pictureFile, (int) (tempDim * 0.9f));
				}
			} catch (Exception ew) {
				ew.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.i("texting", "In OutOfMemoryError " + e.getMessage());
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {
				bitmap = EraserActivity1.bitmap;
			} else {
				bitmap = processBlurEffect(EraserActivity1.bitmap,
						seekBar.getProgress());
			}
			if (!rflag3 && isSaved == false) {
				savePNGImage(pictureFile, (int) (tempDim * 0.9f));
			}

		} catch (Throwable e) {
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {
				bitmap = EraserActivity1.bitmap;
			} else {
				bitmap = processBlurEffect(EraserActivity1.bitmap,
						seekBar.getProgress());
			}
			if (!rflag3 && isSaved == false) {
				savePNGImage(pictureFile, (int) (tempDim * 0.9f));
			}
		}
	}

	private void saveJPGImage(File pictureFile, int tempDim) {
		Log.i("texting", "In saveJPGImage " + tempDim);
		Bitmap b = null;
		try {
			b = ImageUtils.getResampleImageBitmap(EraserActivity1.selectedImageUri, this, tempDim);
			// wr and hr are the reloaded image's size and wd and he the logo's. rat1 and rat2 keep
			// the logo's aspect ratio when it is shrunk.
			float wr = b.getWidth();
			float hr = b.getHeight();
			float wd = logo.getWidth();
			float he = logo.getHeight();
			float rat1 = wd / he;
			float rat2 = he / wd;

			bitmap = Bitmap.createScaledBitmap(bitmap, b.getWidth(),
					b.getHeight(), true);
			bitmap = ImageUtils.bitmapmasking(b, bitmap);

			b.recycle();

			if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
				// The logo is shrunk only if it is wider or taller than the image. The height is
				// checked only when the width fits. A 600 x 200 logo on a 500-wide image becomes
				// 500 x 166.
				if (wd > wr) {
					wd = wr;
					he = wd * rat2;
					logo = Bitmap.createScaledBitmap(logo, (int) wd, (int) he, false);
				} else if (he > hr) {
					he = hr;
					wd = he * rat1;
					logo = Bitmap.createScaledBitmap(logo, (int) wd, (int) he, false);
				}
			}

			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Canvas canvas = new Canvas(newBitmap);
			// JPEG stores no alpha, so the masked cut-out is flattened onto white first.
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap, 0, 0, null);
			if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
				// wr and hr equal the output size, because bitmap was scaled to b's size, so the
				// logo sits flush in the bottom-right corner.
				canvas.drawBitmap(logo, wr - logo.getWidth(), hr - logo.getHeight(), null);
			}

			if (!pictureFile.exists()) {
				pictureFile.createNewFile();
			}

			try (FileOutputStream ostream = new FileOutputStream(pictureFile)) {
				newBitmap.compress(CompressFormat.JPEG, 100, ostream);
				ostream.flush();
			}

			newBitmap.recycle();
			// The logo is recycled here, so each JPG save needs the fresh snapshot taken by the
			// save dialog's JPG button.
			logo.recycle();

			isSaved = true;

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(pictureFile)));

			try {
				Log.i("texting", "In Finally");
				if (b != null) {
					b.recycle();
				}
				if (seekBar.getProgress() == 0) {
					bitmap = EraserActivity1.bitmap;
				} else {
					bitmap = processBlurEffect(EraserActivity1.bitmap,
							seekBar.getProgress());
				}
				if (!rflag3 && isSaved == false) {
					saveJPGImage(pictureFile, (int) (tempDim * 0.9f));
				}
			} catch (Exception ew) {
				ew.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.i("texting", "In OutOfMemoryError " + e.getMessage());
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {
				bitmap = EraserActivity1.bitmap;
			} else {
				bitmap = processBlurEffect(EraserActivity1.bitmap,
						seekBar.getProgress());
			}
			if (!rflag3 && isSaved == false) {
				saveJPGImage(pictureFile, (int) (tempDim * 0.9f));
			}

		} catch (Throwable e) {
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {
				bitmap = EraserActivity1.bitmap;
			} else {
				bitmap = processBlurEffect(EraserActivity1.bitmap,
						seekBar.getProgress());
			}
			if (!rflag3 && isSaved == false) {
				saveJPGImage(pictureFile, (int) (tempDim * 0.9f));
			}
		}
	}

	/**
	 * Acts only when the thumb is released: 0 restores the plain cut-out at once, and any other
	 * value feathers it on a worker thread.
	 */
	class SeekBarListener implements OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getProgress() == 0) {
				main_img.setImageBitmap(EraserActivity1.bitmap);
				bitmap = EraserActivity1.bitmap;
			} else {
				processingBitmap_Blur(EraserActivity1.bitmap, seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {

		}
	}

	void processingBitmap_Blur(final Bitmap bit, final int br) {
		String message = getResources().getString(R.string.processing_image);

		final ProgressDialog ringProgressDialog = new ProgressDialog(FeatherActivity.this);
		ringProgressDialog.setMessage(ImageUtils.getSpannableString(FeatherActivity.this, ttf, message));
		ringProgressDialog.setIndeterminate(false);
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.show();

		// A one-element array lets the worker thread hand its result to the dismiss listener.
		final Bitmap resultingImage1[] = new Bitmap[1];
		new Thread(new Runnable() {

			@Override
			public void run() {
				resultingImage1[0] = processBlurEffect(bit, br);
				// The dismiss is passed to the UI thread, so the listener below sees the finished
				// result and can touch the view.
				ringProgressDialog.dismiss();

			}
		}).start();

		ringProgressDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				main_img.setImageBitmap(resultingImage1[0]);
				// The feathered result becomes the cut-out that later saves scale and mask.
				bitmap = resultingImage1[0];
			}
		});
	}

	/**
	 * Feathers the edge. The image is clipped first by a blurred mask grown by br and then by a
	 * blurred mask shrunk by br, so the soft edge falls inside the outline. It returns bit as it is
	 * if any step throws or runs out of memory, e.g. when 2 * br equals a side.
	 */
	private Bitmap processBlurEffect(Bitmap bit, int br) {
		try {
			Bitmap resultingImage = Bitmap.createBitmap(bit.getWidth(),
					bit.getHeight(), bit.getConfig());
			// orgBit is replaced by a copy at the cut-out's size so it lines up pixel for pixel
			// with both masks.
			orgBit = Bitmap.createScaledBitmap(orgBit, bit.getWidth(),
					bit.getHeight(), false);
			Bitmap[] alpha = getBlurAlpha(bit, br);
			Canvas canvas = new Canvas();
			canvas.setBitmap(resultingImage);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The grown mask goes first. SRC_IN then keeps orgBit only where that mask has alpha,
			// fading toward its blurred edge.
			canvas.drawBitmap(alpha[1], 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			canvas.drawBitmap(orgBit, 0, 0, paint);

			Bitmap resultingImagef = Bitmap.createBitmap(bit.getWidth(),
					bit.getHeight(), bit.getConfig());
			Canvas canvasf = new Canvas();
			canvasf.setBitmap(resultingImagef);
			Paint paintf = new Paint();
			paintf.setAntiAlias(true);
			// A second SRC_IN pass through the shrunk mask pulls the soft edge inside the outline.
			canvasf.drawBitmap(alpha[0], 0, 0, paintf);
			paintf.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			canvasf.drawBitmap(resultingImage, 0, 0, paintf);
			alpha[0].recycle();
			alpha[1].recycle();

			return resultingImagef;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * The alpha channel of bit is drawn through a blur of radius br. It returns the shrunk mask
	 * first and the grown mask second. br comes from the seek bar and is at least 1 here, because
	 * 0 is handled before any blur.
	 */
	public Bitmap[] getBlurAlpha(Bitmap bit, int br) {
		Bitmap resultingImage = Bitmap.createBitmap(bit.getWidth(),
				bit.getHeight(), bit.getConfig());
		Bitmap alpha = bit.extractAlpha();
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(br, Blur.NORMAL));
		canvas.drawBitmap(alpha, 0, 0, paint);

		return new Bitmap[] { getresizedAlpha(resultingImage, br),
				getresizedAlphaInc(resultingImage, br) };
	}

	/**
	 * The blurred mask is shrunk by 2 * br in each direction and centred. For 1000 x 800 with br
	 * 10 it becomes 980 x 780, drawn at (10, 10), and leaves a 10-pixel clear border.
	 */
	public Bitmap getresizedAlpha(Bitmap alpha, int br) {
		Bitmap resultingImage = Bitmap.createBitmap(alpha.getWidth(),
				alpha.getHeight(), alpha.getConfig());
		Bitmap resizedbitmap = Bitmap.createScaledBitmap(alpha,
				alpha.getWidth() - (br * 2), alpha.getHeight() - (br * 2), true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingImage);
		canvas.drawBitmap(resizedbitmap, br, br, null);
		return resultingImage;
	}

	/**
	 * The mask is enlarged by 2 * br and drawn at (-br, -br), so it spills br pixels past each
	 * side and is clipped to the original size. 1000 x 800 with br 10 becomes 1020 x 820.
	 */
	public Bitmap getresizedAlphaInc(Bitmap alpha, int br) {
		Bitmap resultingImage = Bitmap.createBitmap(alpha.getWidth(),
				alpha.getHeight(), alpha.getConfig());
		Bitmap resizedbitmap = Bitmap.createScaledBitmap(alpha,
				alpha.getWidth() + (br * 2), alpha.getHeight() + (br * 2), true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingImage);
		canvas.drawBitmap(resizedbitmap, -br, -br, null);
		return resultingImage;
	}

	@Override
	protected void onDestroy() {
		// Glob.bit and EraserActivity1.bitmap belong to the eraser screen and stay usable.
		if (orgBit != null && orgBit != Glob.bit) {
			orgBit.recycle();
			orgBit = null;
		}

		if (logo != null) {
			logo.recycle();
			logo = null;
		}
		// bitmap is static, so it is also set to null to drop the reference beyond this activity.
		if (bitmap != null && bitmap != EraserActivity1.bitmap) {
			bitmap.recycle();
			bitmap = null;
		}

		super.onDestroy();
	}

	public void loadFBInterstitialAd() {
		interstitialAd = new com.facebook.ads.InterstitialAd(this, KeyClass.BG_Intertitial_KEY);
		// Set listeners for the Interstitial Ad
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// The save click waited for this ad, so closing it opens the save dialog.
				flagFb = false;
				showSaveOptDialog();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// A failed Facebook load starts the AdMob attempt.
				flagFb = false;
				Log.e("FB", "Add Error");
				displayAdMobInAd();
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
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

	public void displayAdMobInAd() {
		try {
			interstitial = new InterstitialAd(FeatherActivity.this);
			interstitial.setAdUnitId(KeyClass.AM_INTERTITIAL);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AdRequest adr = new AdRequest.Builder().addTestDevice(KeyClass.TestDeviceID).build();
		// Load ads into Interstitial Ads

		try {

			interstitial.loadAd(adr);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					flagAm = false;
					// Closing the AdMob ad continues the save, as after the Facebook ad.
					showSaveOptDialog();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					flagAm = false;
					// A failed AdMob load starts the StartApp attempt, the last in the chain.
					StartAppLoadAds();
					Log.e("AM", "Add Error");
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					flagAm = true;
					Log.e("AM", "Add Loaded");
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});

		} catch (Exception e) {
		}

	}

	private void StartAppLoadAds() {
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
				// Once an ad is received, the save button shows it, unless a Facebook or AdMob ad
				// is also ready.
				flagStartapp = true;
			}

			@Override
			public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
				flagStartapp = false;
			}
		});
	}

	private void StartAppShowAds() {
		// Hiding the ad, or failing to show it, clears the flag and opens the save dialog.
		startAppAd.showAd(new AdDisplayListener() {
			@Override
			public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
				flagStartapp = false;
				showSaveOptDialog();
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
				Log.e("Start", "adNotDisplayed");
				// Saving goes on as after a hidden ad.
				adHidden(ad);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StartAppAd.onBackPressed(this);
	}
}
