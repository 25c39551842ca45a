/*
 * Runs a photo cut-out editor. It takes the bitmap left in Glob.picture, pads it with a
 * transparent margin, fits it to the screen and hands it to a DrawingView, whose mode is set by
 * the toolbar: zoom 0, erase 1, auto 2, lasso 3, restore 4. Seek bars feed offset, radius and
 * threshold into that view, and undo/redo counts come back through a listener. Saving scales the
 * edit back, crops the margin, masks it against the unpadded original, stores it in Glob.bit and
 * starts FeatherActivity, after first showing any loaded interstitial. A first-run tutorial, keyed
 * on the "needForTut" preference, enables one tool at a time and advances on the view's
 * action-completed callbacks.
 */
package com.elrovik.autophoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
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

/**
 * Handles its own button clicks through onClick. Every view field is filled by initUI, so initUI
 * must run before any method here touches a view.
 */
public class EraserActivity1 extends Activity implements OnClickListener {

	/**
	 * Stays null until the import finishes and setImageBitmap runs. onClick checks it, so every
	 * button except back is refused until then.
	 */
	private DrawingView dv;
	/**
	 * The working picture: loaded from Glob.picture, fitted to the screen box, padded, then fitted
	 * again. It is recycled at the end of setImageBitmap, so after that it must not be drawn from.
	 */
	private Bitmap pickedBitmap = null;
	private RelativeLayout lasso_btn_rel, zoom_btn_rel, auto_btn_rel,
			erase_btn_rel, restore_btn_rel;
	private ImageButton restore_btn, auto_btn, erase_btn, lasso_btn, zoom_btn;
	private ImageButton undo_btn, redo_btn, save_btn, back_btn;
	private TextView txt_undo, txt_redo, headertext, txt_desc;
	TextView erase, auto, lasso, restore, zoom,
			erase1, auto1, lasso1, restore1, zoom1;
	private RelativeLayout rel_up_btns, rel_down_btns, rel_down;
	private ImageButton btn_up, btn_bg, btn_brush;
	private ImageView tbg_img;
	private LinearLayout lay_threshold_seek, lay_offset_seek, rel_instr;
	private LinearLayout lay_lasso_cut;
	private RelativeLayout offset_seekbar_lay, rel_seek_container,
			rel_arrow_up, rel_auto;
	private RelativeLayout rel_color, rel_bw, rel_lasso, rel_zoom, rel_desc,
			rel_instr1, rel_instr2;
	private RelativeLayout inside_cut_lay, outside_cut_lay, main_rel;
	/**
	 * Tool layouts of the upper bar, indexed 0 auto, 1 erase, 2 restore, 3 lasso, 4 zoom.
	 * setSelected walks this array to mark the chosen tool.
	 */
	private View[] btnArr = new View[5];
	/**
	 * The "_lay1" counterparts of btnArr, kept in the same tool order so that one index styles
	 * both bars together.
	 */
	private View[] btnArr1 = new View[5];
	private SeekBar offset_seekbar, offset_seekbar1, offset_seekbar2,
			radius_seekbar, threshold_seekbar;
	Typeface ttf;
	/**
	 * Mutable copy of the picture, made after the first screen fit and before padding. Export
	 * masks against it, and getGreenLayerBitmap draws from it.
	 */
	private Bitmap orgBitmap;
	/**
	 * Size of the picture before the margin is added. Export rescales its result to exactly these
	 * values, and getGreenLayerBitmap sizes its canvases from them.
	 */
	public static int orgBitWidth, orgBitHeight;
	private static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences sharedpreferences;
	/**
	 * Read from "needForTut", which defaults to true. A first run therefore shows the tutorial
	 * until the preference is written false by Skip or by the final OK.
	 */
	private boolean isTutOpen = true;
	private ImageView greenLayer;
	/**
	 * Written by getGreenLayerBitmap: the padded original, fitted to the screen box and tiled in
	 * both directions.
	 */
	public static BitmapShader patternBMPshader;
	/**
	 * Written by the import thread and read by the dismiss listener on the UI thread. That
	 * listener decides between showing an error and building the editor.
	 */
	private boolean importFailed = false;
	/**
	 * The box pictures are fitted into: the full screen width, and the screen height minus 130 dp.
	 */
	private int width, height;
	private ShaderView shaderView;
	/**
	 * Circle preview of the current background. It is rebuilt whenever BackgroundSetup or changeBG
	 * changes the backdrop.
	 */
	public static Bitmap bgCircleBit = null;
	/**
	 * Background index, cycled from 1 to 6 by changeBG. Type 1 shows tbg.
	 */
	public static int curBgType = 1;
	// ads
	private static InterstitialAd interstitial;
	private static com.facebook.ads.InterstitialAd interstitialAd;
	private StartAppAd startAppAd;
	/**
	 * Each flag is set when its network reports a loaded interstitial and cleared when that ad
	 * closes or fails. Save checks them in the order Facebook, AdMob, StartApp.
	 */
	boolean flagFb = false, flagAm = false, flagStartapp = false;
	ConnectionDetector cd;

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_eraser);

		// ads
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		AdSettings.addTestDevice(KeyClass.TestDeviceFB);
		// Ads are requested only when a connection is reported. Offline, all three ad flags stay
		// false, so save exports at once.
		cd = new ConnectionDetector(EraserActivity1.this);
		if (cd.isConnectingToInternet()) {
			loadFBInterstitialAd();
			BannerAdd();
		}

		// These animations are loaded before initUI and the tutorial setup, because
		// showButtonsLayout and the tutorial branch below start them.
		animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_up);
		animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);

		scale_anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale_anim);
		ttf = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");

		// initUI fills the view fields. The typeface calls, main_rel.postDelayed and the tutorial
		// branch below all depend on those fields being set.
		initUI();
		((TextView) findViewById(R.id.headertext)).setTypeface(ttf, Typeface.BOLD);
		((TextView) findViewById(R.id.txt_offset)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_offset1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_offset2)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_radius)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_threshold)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_inside)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_outside)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_erase)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_auto)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_lasso)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_restore)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_zoom)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_erase1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_auto1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_lasso1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_restore1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_zoom1)).setTypeface(ttf);

		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		// isTutOpen is read before the tutorial branch below and before BackgroundSetup runs. Both
		// branch on it.
		isTutOpen = sharedpreferences.getBoolean("needForTut", true);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		width = displaymetrics.widthPixels;
		// For example, a 1080x1920 screen at density 2 gives a fit box of 1080x1660, since 130 dp
		// is 260 px.
		height = displaymetrics.heightPixels - ImageUtils.dpToPx(this, 130);
		// curBgType is static, so it is reset here. A fresh screen always starts at type 1,
		// whatever an earlier instance left.
		curBgType = 1;
		// Runs BackgroundSetup on the UI thread one second after posting. The image import starts
		// only inside it, so dv stays null for at least that long.
		main_rel.postDelayed(new BackgroundSetup(), 1000);

		// The tutorial starts with only the lower bar showing and a pulsing arrow. All tools, save
		// and back are disabled. Opening the bar through btn_up then enables the auto tool first.
		if (isTutOpen) {
			rel_up_btns.setVisibility(View.GONE);
			rel_down_btns.setVisibility(View.VISIBLE);
			rel_arrow_up.setVisibility(View.VISIBLE);
			rel_arrow_up.startAnimation(scale_anim);
			auto_btn.setEnabled(false);
			erase_btn.setEnabled(false);
			restore_btn.setEnabled(false);
			lasso_btn.setEnabled(false);
			zoom_btn.setEnabled(false);
			findViewById(R.id.rel_up_btns).setEnabled(false);
			findViewById(R.id.btn_back).setEnabled(false);
			findViewById(R.id.save_image_btn).setEnabled(false);
			findViewById(R.id.erase_btn_lay1).setEnabled(false);
			findViewById(R.id.auto_btn_lay1).setEnabled(false);
			findViewById(R.id.lasso_btn_lay1).setEnabled(false);
			findViewById(R.id.restore_btn_lay1).setEnabled(false);
			findViewById(R.id.zoom_btn_lay1).setEnabled(false);

		}

	}

	// BackgroundSetup Function
	class BackgroundSetup implements Runnable {

		/**
		 * The tutorial always uses the tbg3 backdrop, while curBgType stays 1. Otherwise tbg is
		 * shown, to match type 1. Either way, the import starts afterwards.
		 */
		public void run() {
			if (isTutOpen) {
				tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(
						EraserActivity1.this, R.drawable.tbg3, width, height));
				bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity1.this,
						R.drawable.tbg3);
			} else {
				tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(
						EraserActivity1.this, R.drawable.tbg, width, height));
				bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity1.this,
						R.drawable.tbg);
			}
			// The intent's URI is only recorded in selectedImageUri. The pixels themselves come
			// from Glob.picture.
			importImageFromUri(getIntent().getData());
		}
	}

	// Banner Add
	private void BannerAdd() {
		// Any exception while attaching the banner is swallowed, so a failed banner leaves the
		// editor running.
		try {
			final RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
			BannerAd.BannerAdd(this, adViewContainer);
		} catch (Exception e) {
		}
	}

	// initUI Function
	private void initUI() {
		rel_arrow_up = findViewById(R.id.rel_arrow_up);
		rel_auto = findViewById(R.id.rel_auto);
		rel_color = findViewById(R.id.rel_color);
		rel_bw = findViewById(R.id.rel_bw);
		rel_lasso = findViewById(R.id.rel_lasso);
		rel_zoom = findViewById(R.id.rel_zoom);
		rel_desc = findViewById(R.id.rel_desc);
		rel_instr = findViewById(R.id.rel_instr);
		rel_instr1 = findViewById(R.id.rel_instr1);
		rel_instr2 = findViewById(R.id.rel_instr2);
		offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
		rel_seek_container = findViewById(R.id.rel_seek_container);
		auto_btn_rel = findViewById(R.id.auto_btn_rel);
		erase_btn_rel = findViewById(R.id.erase_btn_rel);
		restore_btn_rel = findViewById(R.id.restore_btn_rel);
		lasso_btn_rel = findViewById(R.id.lasso_btn_rel);
		zoom_btn_rel = findViewById(R.id.zoom_btn_rel);

		headertext = findViewById(R.id.headertext);
		txt_desc = findViewById(R.id.txt_desc);
		main_rel = findViewById(R.id.main_rel);
		lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
		lay_offset_seek = findViewById(R.id.lay_offset_seek);
		lay_lasso_cut = findViewById(R.id.lay_lasso_cut);

		inside_cut_lay = findViewById(R.id.inside_cut_lay);
		outside_cut_lay = findViewById(R.id.outside_cut_lay);

		undo_btn = findViewById(R.id.btn_undo);
		redo_btn = findViewById(R.id.btn_redo);
		btn_up = findViewById(R.id.btn_up);
		rel_up_btns = findViewById(R.id.rel_up_btns);
		rel_down_btns = findViewById(R.id.rel_down_btns);
		rel_down = findViewById(R.id.rel_down);
		auto_btn = findViewById(R.id.auto_btn);
		erase_btn = findViewById(R.id.erase_btn);
		restore_btn = findViewById(R.id.restore_btn);
		lasso_btn = findViewById(R.id.lasso_btn);
		zoom_btn = findViewById(R.id.zoom_btn);
		back_btn = findViewById(R.id.btn_back);
		save_btn = findViewById(R.id.save_image_btn);
		btn_bg = findViewById(R.id.btn_bg);
		btn_brush = findViewById(R.id.btn_brush);
		tbg_img = findViewById(R.id.tbg_img);
		txt_undo = findViewById(R.id.txt_undo);
		txt_redo = findViewById(R.id.txt_redo);

		erase = findViewById(R.id.txt_erase);
		auto = findViewById(R.id.txt_auto);
		lasso = findViewById(R.id.txt_lasso);
		restore = findViewById(R.id.txt_restore);
		zoom = findViewById(R.id.txt_zoom);

		erase1 = findViewById(R.id.txt_erase1);
		auto1 = findViewById(R.id.txt_auto1);
		lasso1 = findViewById(R.id.txt_lasso1);
		restore1 = findViewById(R.id.txt_restore1);
		zoom1 = findViewById(R.id.txt_zoom1);

		btn_up.setOnClickListener(this);
		rel_down.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		undo_btn.setOnClickListener(this);
		redo_btn.setOnClickListener(this);
		// Undo and redo stay disabled until dv's UndoRedoListener reports something to undo or
		// redo.
		undo_btn.setEnabled(false);
		redo_btn.setEnabled(false);
		save_btn.setOnClickListener(this);
		btn_bg.setOnClickListener(this);
		erase_btn.setOnClickListener(this);
		auto_btn.setOnClickListener(this);
		lasso_btn.setOnClickListener(this);
		restore_btn.setOnClickListener(this);
		zoom_btn.setOnClickListener(this);
		inside_cut_lay.setOnClickListener(this);
		outside_cut_lay.setOnClickListener(this);

		btnArr[0] = findViewById(R.id.auto_btn_lay);
		btnArr[1] = findViewById(R.id.erase_btn_lay);
		btnArr[2] = findViewById(R.id.restore_btn_lay);
		btnArr[3] = findViewById(R.id.lasso_btn_lay);
		btnArr[4] = findViewById(R.id.zoom_btn_lay);

		btnArr1[0] = findViewById(R.id.auto_btn_lay1);
		btnArr1[1] = findViewById(R.id.erase_btn_lay1);
		btnArr1[2] = findViewById(R.id.restore_btn_lay1);
		btnArr1[3] = findViewById(R.id.lasso_btn_lay1);
		btnArr1[4] = findViewById(R.id.zoom_btn_lay1);

		offset_seekbar = findViewById(R.id.offset_seekbar);
		offset_seekbar1 = findViewById(R.id.offset_seekbar1);
		offset_seekbar2 = findViewById(R.id.offset_seekbar2);

		// One listener serves all three offset bars, because each maps its progress onto the same
		// dv.setOffset.
		OnSeekBarChangeListener sl = new OffsetChangeListener();
		offset_seekbar.setOnSeekBarChangeListener(sl);
		offset_seekbar1.setOnSeekBarChangeListener(sl);
		offset_seekbar2.setOnSeekBarChangeListener(sl);

		radius_seekbar = findViewById(R.id.radius_seekbar);
		radius_seekbar.setOnSeekBarChangeListener(new RadiusChangeListener());

		threshold_seekbar = findViewById(R.id.threshold_seekbar);
		threshold_seekbar
				.setOnSeekBarChangeListener(new ThresholdChangeListener());

	}

	// onClick Function
	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		// Before the import finishes, dv is null. Only btn_back passes then, and every other id
		// falls to the toast below.
		if (!(dv == null) || v.getId() == R.id.btn_back) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;

			case R.id.rel_down:
				// Tapping the lower strip collapses the upper tool bar. During the tutorial
				// showButtonsLayout ignores this request.
				showButtonsLayout(false);
				break;

			case R.id.zoom_btn_lay1:
			case R.id.zoom_btn_rel:
			case R.id.zoom_btn:
				// Zoom turns off touch clearing and gives main_rel a MultiTouchListener, so
				// gestures pan and zoom the container instead of editing.
				dv.enableTouchClear(false);
				btn_brush.setVisibility(View.GONE);

				MultiTouchListener touchListener = new MultiTouchListener();
				touchListener.enableZoom(true);
				main_rel.setOnTouchListener(touchListener);

				setSelected(R.id.zoom_btn_lay);
				dv.setMODE(0);
				dv.invalidate();
				// A click from a "_lay1" view leaves the bars as they are. Any other source
				// collapses the upper bar.
				if (v.getId() != R.id.zoom_btn_lay1)
					showButtonsLayout(false);

				// In the tutorial, this is the last step. TutorialTouchCallback ends the tutorial
				// when the user lifts a finger after pinching.
				if (isTutOpen) {
					rel_zoom.setVisibility(View.GONE);
					rel_zoom.clearAnimation();

					txt_desc.setText(getResources().getString(
							R.string.zoom_pinch));
					txt_desc.setTypeface(ttf);
					rel_desc.setVisibility(View.VISIBLE);
					rel_desc.startAnimation(scale_anim);

					zoom_btn_rel.clearAnimation();
					touchListener
							.setOnTouchCallbackListener(new TutorialTouchCallback());
				}
				// Each tool case resets all ten tool labels to white. No label is left
				// highlighted.
				erase.setTextColor(getResources().getColor(R.color.white));
				auto.setTextColor(getResources().getColor(R.color.white));
				lasso.setTextColor(getResources().getColor(R.color.white));
				restore.setTextColor(getResources().getColor(R.color.white));
				zoom.setTextColor(getResources().getColor(R.color.white));
				erase1.setTextColor(getResources().getColor(R.color.white));
				auto1.setTextColor(getResources().getColor(R.color.white));
				lasso1.setTextColor(getResources().getColor(R.color.white));
				restore1.setTextColor(getResources().getColor(R.color.white));
				zoom1.setTextColor(getResources().getColor(R.color.white));

				break;

			case R.id.restore_btn_lay1:
			case R.id.restore_btn_rel:
			case R.id.restore_btn:
				// Restore shows the brush-shape button and removes main_rel's touch listener, so
				// touches reach dv again. setSelected also reveals the green layer for this tool.
				btn_brush.setVisibility(View.VISIBLE);
				setSelected(R.id.restore_btn_lay);
				dv.enableTouchClear(true);
				main_rel.setOnTouchListener(null);

				dv.setMODE(4);
				dv.invalidate();
				if (v.getId() != R.id.restore_btn_lay1)
					showButtonsLayout(false);

				// This tutorial step hides the restore hint and shows its description.
				// DrawingView's mode 4 completion then advances to zoom.
				if (isTutOpen) {
					rel_bw.setVisibility(View.GONE);
					rel_bw.clearAnimation();

					txt_desc.setText(getResources().getString(R.string.drag_bw));
					txt_desc.setTypeface(ttf);
					rel_desc.setVisibility(View.VISIBLE);
					rel_desc.startAnimation(scale_anim);

					restore_btn_rel.clearAnimation();
				}
				erase.setTextColor(getResources().getColor(R.color.white));
				auto.setTextColor(getResources().getColor(R.color.white));
				lasso.setTextColor(getResources().getColor(R.color.white));
				restore.setTextColor(getResources().getColor(R.color.white));
				zoom.setTextColor(getResources().getColor(R.color.white));
				erase1.setTextColor(getResources().getColor(R.color.white));
				auto1.setTextColor(getResources().getColor(R.color.white));
				lasso1.setTextColor(getResources().getColor(R.color.white));
				restore1.setTextColor(getResources().getColor(R.color.white));
				zoom1.setTextColor(getResources().getColor(R.color.white));

				break;
			case R.id.erase_btn_lay1:
			case R.id.erase_btn_rel:
			case R.id.erase_btn:

				// Erase is mode 1, with touch clearing on. This case also resets the five tool
				// icons to their normal drawables.
				setSelected(R.id.erase_btn_lay);
				btn_brush.setVisibility(View.VISIBLE);
				dv.enableTouchClear(true);
				main_rel.setOnTouchListener(null);

				dv.setMODE(1);
				dv.invalidate();
				if (v.getId() != R.id.erase_btn_lay1)
					showButtonsLayout(false);

				if (isTutOpen) {
					rel_color.setVisibility(View.GONE);
					rel_color.clearAnimation();

					txt_desc.setText(getResources().getString(
							R.string.drag_color));
					txt_desc.setTypeface(ttf);
					rel_desc.setVisibility(View.VISIBLE);
					rel_desc.startAnimation(scale_anim);

					erase_btn_rel.clearAnimation();
				}
				auto_btn.setBackgroundResource(R.drawable.ic_auto);
				erase_btn.setBackgroundResource(R.drawable.ic_erase);
				restore_btn.setBackgroundResource(R.drawable.ic_restore);
				lasso_btn.setBackgroundResource(R.drawable.ic_lasso);
				zoom_btn.setBackgroundResource(R.drawable.ic_zoom);

				erase.setTextColor(getResources().getColor(R.color.white));
				auto.setTextColor(getResources().getColor(R.color.white));
				lasso.setTextColor(getResources().getColor(R.color.white));
				restore.setTextColor(getResources().getColor(R.color.white));
				zoom.setTextColor(getResources().getColor(R.color.white));
				erase1.setTextColor(getResources().getColor(R.color.white));
				auto1.setTextColor(getResources().getColor(R.color.white));
				lasso1.setTextColor(getResources().getColor(R.color.white));
				restore1.setTextColor(getResources().getColor(R.color.white));
				zoom1.setTextColor(getResources().getColor(R.color.white));

				break;

			case R.id.lasso_btn_lay1:
			case R.id.lasso_btn_rel:
			case R.id.lasso_btn:
				btn_brush.setVisibility(View.GONE);
				// The lasso case shows the offset row with the tool. Non-tutorial mode 5
				// completions hide it again, and the inside and outside choices bring it back.
				offset_seekbar_lay.setVisibility(View.VISIBLE);

				setSelected(R.id.lasso_btn_lay);
				dv.enableTouchClear(true);
				main_rel.setOnTouchListener(null);

				dv.setMODE(3);
				dv.invalidate();
				if (v.getId() != R.id.lasso_btn_lay1)
					showButtonsLayout(false);

				if (isTutOpen) {
					rel_lasso.setVisibility(View.GONE);
					rel_lasso.clearAnimation();

					txt_desc.setText(getResources().getString(R.string.draw_lasso));
					txt_desc.setTypeface(ttf);
					rel_desc.setVisibility(View.VISIBLE);
					rel_desc.startAnimation(scale_anim);

					lasso_btn_rel.clearAnimation();
				}
				erase.setTextColor(getResources().getColor(R.color.white));
				auto.setTextColor(getResources().getColor(R.color.white));
				lasso.setTextColor(getResources().getColor(R.color.white));
				restore.setTextColor(getResources().getColor(R.color.white));
				zoom.setTextColor(getResources().getColor(R.color.white));
				erase1.setTextColor(getResources().getColor(R.color.white));
				auto1.setTextColor(getResources().getColor(R.color.white));
				lasso1.setTextColor(getResources().getColor(R.color.white));
				restore1.setTextColor(getResources().getColor(R.color.white));
				zoom1.setTextColor(getResources().getColor(R.color.white));

				break;

			case R.id.auto_btn_lay1:
			case R.id.auto_btn_rel:
			case R.id.auto_btn:
				setSelected(R.id.auto_btn_lay);
				btn_brush.setVisibility(View.GONE);
				dv.enableTouchClear(true);
				main_rel.setOnTouchListener(null);

				// Auto is mode 2, with no brush-shape button. In the tutorial it also hides
				// rel_instr, the inside/outside instruction.
				dv.setMODE(2);
				dv.invalidate();
				if (v.getId() != R.id.auto_btn_lay1)
					showButtonsLayout(false);

				if (isTutOpen) {
					rel_auto.setVisibility(View.GONE);
					rel_auto.clearAnimation();

					txt_desc.setText(getResources().getString(
							R.string.targate_drag));
					txt_desc.setTypeface(ttf);
					rel_desc.setVisibility(View.VISIBLE);
					rel_desc.startAnimation(scale_anim);

					rel_instr.setVisibility(View.GONE);
					auto_btn_rel.clearAnimation();
				}
				erase.setTextColor(getResources().getColor(R.color.white));
				auto.setTextColor(getResources().getColor(R.color.white));
				lasso.setTextColor(getResources().getColor(R.color.white));
				restore.setTextColor(getResources().getColor(R.color.white));
				zoom.setTextColor(getResources().getColor(R.color.white));
				erase1.setTextColor(getResources().getColor(R.color.white));
				auto1.setTextColor(getResources().getColor(R.color.white));
				lasso1.setTextColor(getResources().getColor(R.color.white));
				restore1.setTextColor(getResources().getColor(R.color.white));
				zoom1.setTextColor(getResources().getColor(R.color.white));

				break;

			// Tells dv to clear inside the lasso outline and reshows the offset row. It also stops
			// the pulsing that the tutorial's mode 5 step started on both choices.
			case R.id.inside_cut_lay:
				offset_seekbar_lay.setVisibility(View.VISIBLE);
				dv.enableInsideCut(true);

				inside_cut_lay.clearAnimation();
				outside_cut_lay.clearAnimation();

				break;

			// The same as inside_cut_lay, but dv clears outside the outline.
			case R.id.outside_cut_lay:
				offset_seekbar_lay.setVisibility(View.VISIBLE);
				dv.enableInsideCut(false);

				inside_cut_lay.clearAnimation();
				outside_cut_lay.clearAnimation();

				break;

			// The first loaded ad in the order Facebook, AdMob, StartApp is shown, and the export
			// then runs in that ad's close callback. With no ad loaded, the export runs here.
			case R.id.save_image_btn:
				if (flagFb) {
					interstitialAd.show();
				} else if (flagAm) {
					interstitial.show();
				} else if (flagStartapp) {
					StartAppShowAds();
				} else {
					// Export pipeline: resize to the padded size, crop one margin off each side,
					// force the exact original size, then mask with orgBitmap. For example, a
					// 600x800 picture with an 84 px margin is resized to 768x968, cropped back to
					// 600x800, and scaled to exactly 600x800.
					bitmap = dv.getFinalBitmap();
					if (bitmap != null) {
						try {
							int margin = ImageUtils.dpToPx(this, 42);
							bitmap = ImageUtils.resizeBitmap(bitmap, orgBitWidth
									+ margin + margin, orgBitHeight + margin
									+ margin);
							bitmap = Bitmap.createBitmap(bitmap, margin, margin,
									bitmap.getWidth() - (margin + margin),
									bitmap.getHeight() - (margin + margin));
							// createScaledBitmap forces exactly orgBitWidth x orgBitHeight,
							// whatever size the resize and crop left. bitmapmasking then receives
							// two images of the same size.
							bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth,
									orgBitHeight, true);
							bitmap = ImageUtils.bitmapmasking(orgBitmap, bitmap);
							Glob.bit = bitmap;
							startActivity(new Intent(EraserActivity1.this,
									FeatherActivity.class));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					} else
						finish();
				}
				break;

			case R.id.btn_up:
				showButtonsLayout(true);
				break;

			case R.id.btn_bg:
				changeBG();
				break;

			case R.id.btn_brush:
				// Toggles between rectangle and circle brushes. The icon set is always the shape
				// the next tap switches to: ic_circle while the rectangle brush is on.
				if (dv != null && dv.isRectBrushEnable()) {
					dv.enableRectBrush(false);
					dv.invalidate();
					btn_brush.setBackgroundResource(R.drawable.ic_square);
				}
				else if ((dv != null) && !dv.isRectBrushEnable()) {
					dv.enableRectBrush(true);
					btn_brush.setBackgroundResource(R.drawable.ic_circle);
					dv.invalidate();
				}
				break;

			case R.id.btn_undo:
				// Undo shows a non-cancelable dialog. A worker posts undoChange to the UI thread,
				// sleeps 500 ms, then dismisses the dialog, so it stays up for about half a
				// second.
				final String message = getResources()
						.getString(R.string.undoing);
				final ProgressDialog ringProgressDialog = new ProgressDialog(
						this);
				ringProgressDialog.setMessage(ImageUtils.getSpannableString(
						EraserActivity1.this, ttf, message));
				ringProgressDialog.setIndeterminate(false);
				ringProgressDialog.setCancelable(false);
				ringProgressDialog.show();

				new Thread(new Runnable() {

					public void run() {
						try {
							runOnUiThread(new UndoTask());
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ringProgressDialog.dismiss();
					}

					class UndoTask implements Runnable {
						public void run() {
							dv.undoChange();
						}
					}
				}).start();
				break;

			case R.id.btn_redo:

				// Redo follows the same pattern as undo, but builds its indeterminate dialog with
				// ProgressDialog.show and appends "..." to the message.
				final ProgressDialog ringProgressDialog1 = ProgressDialog.show(
						this, "", ImageUtils.getSpannableString(
								EraserActivity1.this, ttf,
								getResources().getString(R.string.redoing))
								+ "...", true);
				ringProgressDialog1.setCancelable(false);
				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new RedoTask());
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ringProgressDialog1.dismiss();
					}

					class RedoTask implements Runnable {
						public void run() {
							dv.redoChange();
						}
					}
				}).start();

				break;
			default:
				break;
			}

		} else {
			Toast.makeText(EraserActivity1.this,
					getResources().getString(R.string.import_img_warning),
					Toast.LENGTH_SHORT).show();
		}
	}

	// changeBG Function
	private void changeBG() {
		// Each step shows the backdrop for the new type and sets btn_bg to preview the next one.
		// For example, type 1 becomes 2: tbg1 is shown and the button shows tbg2. Type 6 wraps to
		// 1: tbg is shown and the button shows tbg1.
		if (curBgType == 1) {
			curBgType = 2;
			// The old tiled bitmap is detached before the new one is built and set.
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg1, width, height));
			btn_bg.setBackgroundResource(R.drawable.tbg2);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg1);
		} else if (curBgType == 2) {
			curBgType = 3;
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg2, width, height));
			btn_bg.setBackgroundResource(R.drawable.tbg3);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg2);
		} else if (curBgType == 3) {
			curBgType = 4;
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg3, width, height));
			btn_bg.setBackgroundResource(R.drawable.tbg4);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg3);
		} else if (curBgType == 4) {
			curBgType = 5;
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg4, width, height));
			btn_bg.setBackgroundResource(R.drawable.tbg5);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg4);
		} else if (curBgType == 5) {
			curBgType = 6;
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg5, width, height));
			btn_bg.setBackgroundResource(R.drawable.tbg);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg5);
		} else if (curBgType == 6) {
			curBgType = 1;
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg, width, height));
			btn_bg.setBackgroundResource(R.drawable.tbg1);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg);
		}
	}

	/**
	 * Loaded in onCreate. animSlideUp and animSlideDown are reused, with a new listener set on
	 * each show or hide.
	 */
	private Animation animSlideUp, animSlideDown, scale_anim;

	// showButtonsLayout Function
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private void showButtonsLayout(boolean show) {
		// Showing happens only when the upper bar is not already visible. The lower bar is hidden
		// only when the slide-up ends, so both are on screen during the animation.
		if (show) {
			if (rel_up_btns.getVisibility() != View.VISIBLE) {
				rel_up_btns.setVisibility(View.VISIBLE);
				rel_up_btns.startAnimation(animSlideUp);

				animSlideUp.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						rel_down_btns.setVisibility(View.INVISIBLE);

						// At the end of the slide-up, the tutorial swaps the arrow for the auto
						// hint and enables only the auto button, which begins the tool sequence.
						if (isTutOpen) {
							rel_arrow_up.setVisibility(View.GONE);
							rel_arrow_up.clearAnimation();

							rel_auto.setVisibility(View.VISIBLE);
							rel_auto.startAnimation(scale_anim);
							auto_btn.setEnabled(true);
							auto_btn_rel.startAnimation(scale_anim);

						}
					}
				});
			}
		} else {
			// Hide requests are ignored during the tutorial, so the upper bar stays open while the
			// tools are being taught.
			if (!isTutOpen) {
				if (rel_up_btns.getVisibility() == View.VISIBLE) {

					// The lower bar reappears when the slide-down starts. The upper bar is removed
					// only when it ends.
					rel_up_btns.startAnimation(animSlideDown);
					animSlideDown.setAnimationListener(new AnimationListener() {

						public void onAnimationStart(Animation animation) {
							rel_down_btns.setVisibility(View.VISIBLE);
						}

						public void onAnimationRepeat(Animation animation) {

						}

						public void onAnimationEnd(Animation animation) {
							rel_up_btns.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}

	public static Uri selectedImageUri;

	// importImageFromUri Function
	private void importImageFromUri(Uri imageUri) {
		// Stored statically, so other classes can read the source URI after this screen closes.
		selectedImageUri = imageUri;
		importFailed = false;
		final String message = getResources().getString(R.string.importing_image);
		final ProgressDialog ringProgressDialog = new ProgressDialog(this);
		ringProgressDialog.setMessage(ImageUtils.getSpannableString(
				EraserActivity1.this, ttf, message));
		ringProgressDialog.setIndeterminate(false);
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.show();

		// Decoding and scaling run off the UI thread. The dialog's dismiss listener, registered
		// below, carries on on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The tutorial picture is always fitted to the box. Otherwise a picture is
					// fitted only when it is larger in some dimension, or smaller in both. For
					// example, in a 1080x1660 box, 800x600 is scaled up, 1200x500 is fitted down,
					// and 1080x900 is left as it is.
					if (isTutOpen) {
						pickedBitmap = Glob.picture;
						pickedBitmap = ImageUtils.resizeBitmap(pickedBitmap, width, height);
					} else {
						pickedBitmap = Glob.picture;
						Log.i("texting", pickedBitmap.getWidth() + " " + width + " Resizing Image " + (pickedBitmap.getWidth() > width || pickedBitmap.getHeight() > height) + " " + pickedBitmap.getHeight() + " " + height);
						if (pickedBitmap.getWidth() > width
								|| pickedBitmap.getHeight() > height
								|| (pickedBitmap.getWidth() < width && pickedBitmap.getHeight() < height)) {
							pickedBitmap = ImageUtils.resizeBitmap(pickedBitmap, width, height);
						}
					}

					// A null picture or any failure only sets importFailed. The dismiss listener
					// reads it and either shows the error and finishes, or builds the editing
					// views.
					if (pickedBitmap == null)
						importFailed = true;
					else {

						// The unpadded picture is copied before the margin is added. Both the
						// export masking and the green layer rely on this copy matching
						// orgBitWidth x orgBitHeight.
						orgBitmap = pickedBitmap.copy(pickedBitmap.getConfig(),
								true);

						// Adds a transparent 42 dp border on every side, with the picture drawn at
						// (margin, margin). For example, 1000x1400 with an 84 px margin becomes
						// 1168x1568.
						int margin = ImageUtils.dpToPx(EraserActivity1.this, 42);
						orgBitWidth = pickedBitmap.getWidth();
						orgBitHeight = pickedBitmap.getHeight();
						Bitmap resized = Bitmap.createBitmap(pickedBitmap
								.getWidth() + margin + margin, pickedBitmap
								.getHeight() + margin + margin, pickedBitmap
								.getConfig());
						Canvas canvas = new Canvas(resized);
						canvas.drawColor(Color.TRANSPARENT);
						canvas.drawBitmap(pickedBitmap, margin, margin, null);
						pickedBitmap = resized;
						// The padded image can overflow the box again, so the same fit rule is
						// applied a second time. For example, 1168x1568 is wider than 1080 and is
						// fitted down.
						if (pickedBitmap.getWidth() > width
								|| pickedBitmap.getHeight() > height
								|| (pickedBitmap.getWidth() < width && pickedBitmap.getHeight() < height)) {
							pickedBitmap = ImageUtils.resizeBitmap(pickedBitmap, width, height);
						}
					}
					// On success, the dialog is held for one more second before the final dismiss.
					Thread.sleep(1000);
				} catch (OutOfMemoryError oomError) {
					oomError.printStackTrace();
					importFailed = true;
					ringProgressDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
					importFailed = true;
					ringProgressDialog.dismiss();
				}
				// Dismissing fires the OnDismissListener below on the UI thread. That listener is
				// the only path into setImageBitmap.
				ringProgressDialog.dismiss();
			}
		}).start();
		ringProgressDialog.setOnDismissListener(new OnDismissListener() {

			@SuppressLint("WrongConstant")
			public void onDismiss(DialogInterface dialog) {
				if (importFailed) {
					Toast.makeText(EraserActivity1.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
					finish();
				} else
					setImageBitmap();
			}

		});
	}

	// setImageBitmap Function
	@SuppressLint("WrongConstant")
	private void setImageBitmap() {
		// The green-tinted layer is added before dv, so it draws underneath. Its visibility is
		// switched by setSelected.
		dv = new DrawingView(this);
		// greenLayer is added to main_rel before dv, so it sits underneath dv.
		greenLayer = new ImageView(this);
		dv.setImageBitmap(pickedBitmap);
		greenLayer.setImageBitmap(getGreenLayerBitmap(pickedBitmap));
		dv.enableTouchClear(false);
		dv.setMODE(0);
		dv.invalidate();

		// These programmatic changes reach dv through the offset and radius listeners: 225 sets
		// offset 75, and 18 sets radius 20. The threshold listener acts only on stop-tracking, so
		// 20 is not sent to dv until the user drags that bar.
		offset_seekbar.setProgress(225);
		radius_seekbar.setProgress(18);
		threshold_seekbar.setProgress(20);

		RelativeLayout rlp = findViewById(R.id.main_rel_parent);
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) rlp
				.getLayoutParams();

		// The ShaderView fills the parent container and is registered with dv, so dv can draw into
		// it.
		shaderView = new ShaderView(this);
		shaderView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rlp.addView(shaderView);
		dv.setShaderView(shaderView);

		// The container is emptied and unzoomed, so leftovers from an earlier import or zoom are
		// gone.
		main_rel.removeAllViews();
		main_rel.setScaleX(1.0f);
		main_rel.setScaleY(1.0f);
		main_rel.addView(greenLayer);
		main_rel.addView(dv);

		// Reassigns the same layout params object read earlier, which makes the parent lay out
		// again after the view changes.
		rlp.setLayoutParams(layoutParams);
		dv.invalidate();
		greenLayer.setVisibility(View.GONE);

		// Picks the active or the inactive icon according to the flag, and shows the stack size.
		// setBGDrawable posts to the UI thread, so dv may report from any thread.
		dv.setUndoRedoListener(new DrawingView.UndoRedoListener() {

			public void enableUndo(boolean enableUndo, int undoSize) {
				if (enableUndo)
					setBGDrawable(txt_undo, undoSize, undo_btn,
							R.drawable.ic_undo, enableUndo);
				else
					setBGDrawable(txt_undo, undoSize, undo_btn,
							R.drawable.ic_undo_1, enableUndo);
			}

			public void enableRedo(boolean enableRedo, int redoSize) {
				if (enableRedo)
					setBGDrawable(txt_redo, redoSize, redo_btn,
							R.drawable.ic_redo, enableRedo);
				else
					setBGDrawable(txt_redo, redoSize, redo_btn,
							R.drawable.ic_redo_1, enableRedo);
			}
		});
		pickedBitmap.recycle();

		// In the tutorial, completions go to actionCompleted to advance the lesson. Otherwise only
		// a mode 5 completion matters, and it hides the offset row.
		if (isTutOpen) {
			dv.setActionListener(new DrawingView.ActionListener() {

				public void onAction(final int action) {
					runOnUiThread(new Runnable() {

						public void run() {
							// The seek-bar container hides while a finger is down on dv and comes
							// back on lift. The change is posted to the UI thread.
							if (action == MotionEvent.ACTION_DOWN)
								rel_seek_container.setVisibility(View.GONE);
							if (action == MotionEvent.ACTION_UP)
								rel_seek_container.setVisibility(View.VISIBLE);
						}
					});
				}

				public void onActionCompleted(int mode) {
					actionCompleted(mode);
				}

			});
		} else {
			dv.setActionListener(new DrawingView.ActionListener() {

				public void onAction(final int action) {
					runOnUiThread(new Runnable() {

						public void run() {
							if (action == MotionEvent.ACTION_DOWN)
								rel_seek_container.setVisibility(View.GONE);
							if (action == MotionEvent.ACTION_UP)
								rel_seek_container.setVisibility(View.VISIBLE);
						}
					});

				}

				public void onActionCompleted(final int mode) {
					runOnUiThread(new Runnable() {

						public void run() {
							if (mode == 5)
								offset_seekbar_lay.setVisibility(View.GONE);
						}
					});

				}

			});
		}

	}

	// actionCompleted Function
	private void actionCompleted(final int mode) {
		// Tutorial chain: auto (2) leads to the lasso hint. Mode 5 shows the inside/outside
		// instruction. Lasso (3) leads to erase, erase (1) to restore, and restore (4) to zoom.
		// Each step enables the next button and disables the finished one.
		runOnUiThread(new Runnable() {

			@SuppressLint("WrongConstant")
			public void run() {
				if (mode == 2) {

					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();

					rel_lasso.setVisibility(View.VISIBLE);
					rel_lasso.startAnimation(scale_anim);
					lasso_btn_rel.startAnimation(scale_anim);
					lasso_btn.setEnabled(true);
					auto_btn.setEnabled(false);

				}
				if (mode == 1) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();

					rel_bw.setVisibility(View.VISIBLE);
					rel_bw.startAnimation(scale_anim);
					restore_btn_rel.startAnimation(scale_anim);
					restore_btn.setEnabled(true);
					erase_btn.setEnabled(false);
				}
				if (mode == 4) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();

					rel_zoom.setVisibility(View.VISIBLE);
					rel_zoom.startAnimation(scale_anim);
					zoom_btn_rel.startAnimation(scale_anim);
					zoom_btn.setEnabled(true);
					restore_btn.setEnabled(false);
				}
				if (mode == 3) {
					rel_instr.setVisibility(View.GONE);
					rel_instr1.clearAnimation();
					rel_instr2.clearAnimation();

					outside_cut_lay.clearAnimation();
					inside_cut_lay.clearAnimation();

					rel_color.setVisibility(View.VISIBLE);
					rel_color.startAnimation(scale_anim);
					erase_btn_rel.startAnimation(scale_anim);
					erase_btn.setEnabled(true);
					lasso_btn.setEnabled(false);

				}
				// Mode 5 pulses both cut choices, so the user picks inside or outside. It also
				// hides the offset row until a choice is made.
				if (mode == 5) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();

					rel_instr.setVisibility(View.VISIBLE);
					rel_instr1.startAnimation(scale_anim);
					rel_instr2.startAnimation(scale_anim);

					outside_cut_lay.startAnimation(scale_anim);
					inside_cut_lay.startAnimation(scale_anim);
					offset_seekbar_lay.setVisibility(View.GONE);

					rel_zoom.setVisibility(View.GONE);
					zoom_btn.clearAnimation();

				}
			}
		});
	}

	// setBGDrawable Function
	public void setBGDrawable(final TextView textView, final int count,
		final ImageView imageView, final int drawableId, final boolean enabled) {
		// Posted to the UI thread so background callers can update the button icon, its enabled
		// state and its counter.
		runOnUiThread(new Runnable() {

			public void run() {
				imageView.setBackgroundResource(drawableId);
				imageView.setEnabled(enabled);
				textView.setText(String.valueOf(count));
			}
		});
	}

	// getGreenLayerBitmap Function
	public Bitmap getGreenLayerBitmap(Bitmap bitmap) {
		// The tint is Color.GREEN at alpha 80 out of 255, drawn only over the picture area inside
		// the margin. This leaves the transparent border untinted.
		Paint greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		greenPaint.setAlpha(80);

		int margin = ImageUtils.dpToPx(this, 42);

		// Canvases are sized from orgBitWidth and orgBitHeight plus the margin, as in
		// importImageFromUri. The passed bitmap supplies only the pixel config.
		Bitmap resized = Bitmap.createBitmap(orgBitWidth + margin + margin,
				orgBitHeight + margin + margin, bitmap.getConfig());
		Canvas canvas = new Canvas(resized);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(orgBitmap, margin, margin, null);
		canvas.drawRect(margin, margin, orgBitWidth + margin, orgBitHeight
				+ margin, greenPaint);

		// The untinted padded original. After fitting to the screen box, it becomes the repeating
		// pattern shader.
		Bitmap plain = Bitmap.createBitmap(orgBitWidth + margin + margin,
				orgBitHeight + margin + margin, bitmap.getConfig());
		Canvas plainCanvas = new Canvas(plain);
		plainCanvas.drawColor(Color.TRANSPARENT);
		plainCanvas.drawBitmap(orgBitmap, margin, margin, null);
		patternBMPshader = new BitmapShader(ImageUtils.resizeBitmap(plain,
				width, height), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// Returns the tinted copy fitted to the same width x height box.
		return ImageUtils.resizeBitmap(resized, width, height);

	}

	// setSelected Function
	@SuppressLint("WrongConstant")
	public void setSelected(int id) {
		// btnArr and btnArr1 are parallel arrays; index i in both refers to the same tool.
		for (int i = 0; i < btnArr.length; i++) {
			// The chosen tool gets the crop_buttons1 background in both bars. The others get
			// crop_buttons in the upper bar and a transparent background in the lower one.
			if (btnArr[i].getId() == id) {
				btnArr[i].setBackgroundResource(R.drawable.crop_buttons1);
				btnArr1[i].setBackgroundResource(R.drawable.crop_buttons1);
			} else {
				btnArr[i].setBackgroundResource(R.drawable.crop_buttons);
				btnArr1[i].setBackgroundColor(Color.TRANSPARENT);
			}
		}

		if (id == R.id.erase_btn_lay) {
			// Progress is offset + 150, the inverse of OffsetChangeListener's progress - 150. For
			// example, an offset of -30 gives 120. Setting the progress fires that listener, which
			// writes the same offset back.
			offset_seekbar.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.VISIBLE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.erase));

		}
		if (id == R.id.auto_btn_lay) {
			offset_seekbar1.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.VISIBLE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.auto));

		}
		if (id == R.id.lasso_btn_lay) {
			offset_seekbar2.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.VISIBLE);
			headertext.setText(getResources().getString(R.string.lasso));

		}
		if (id == R.id.restore_btn_lay) {
			offset_seekbar.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.VISIBLE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.restore));

		}
		if (id == R.id.zoom_btn_lay) {
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.zoom));

		}

		// The green layer is visible only while the restore tool is selected.
		if (id == R.id.restore_btn_lay) {
			greenLayer.setVisibility(View.VISIBLE);
		} else {
			greenLayer.setVisibility(View.GONE);
		}
		// Every tool except zoom passes main_rel's current scale to dv, so editing accounts for
		// any zoom applied before.
		if (id != R.id.zoom_btn_lay) {
			dv.updateOnScale(main_rel.getScaleX());
		}

	}

	// onBackPressed Function
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	public void onBackPressed() {
		int style;
		// Newer devices use the device-default dialog theme, and older ones fall back to
		// Theme_Dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			style = android.R.style.Theme_DeviceDefault_Dialog;
		} else {
			style = android.R.style.Theme_Dialog;
		}
		// During the tutorial, Skip saves needForTut as false and closes the screen, while
		// Continue only dismisses. Outside it, Yes closes without saving and No cancels.
		if (isTutOpen) {
			final Dialog dialog = new Dialog(this, style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.unsaved_work);

			android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			TextView header1 = dialog.findViewById(R.id.alertTitle);
			TextView message1 = dialog.findViewById(R.id.txt2);

			header1.setText(getResources().getString(R.string.tut_ext_title));
			message1.setText(getResources().getString(R.string.tut_ext_msg));
			header1.setTypeface(ttf);
			message1.setTypeface(ttf);

			Button dialogButtonSkip = dialog.findViewById(R.id.btn_no);
			dialogButtonSkip.setText(getResources().getString(R.string.skip));
			dialogButtonSkip.setTypeface(ttf);
			dialogButtonSkip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("needForTut", false);
					// commit writes the preference before finish, so the next launch skips the
					// tutorial.
					editor.commit();
					dialog.dismiss();

					finish();
				}
			});

			Button btn_continue = dialog.findViewById(R.id.btn_yes);
			btn_continue.setText(getResources().getString(R.string.cont));
			btn_continue.setTypeface(ttf);
			btn_continue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// dimAmount is set on the copied params. These are applied with setAttributes after
			// show, and FLAG_DIM_BEHIND makes the dim take effect.
			lp.dimAmount = 0.7f;
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			final Dialog dialog = new Dialog(this, style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.unsaved_work);

			android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			TextView message1 = dialog.findViewById(R.id.txt2);
			((TextView) dialog.findViewById(R.id.alertTitle)).setTypeface(ttf);
			message1.setTypeface(ttf);

			Button dialogButton = dialog.findViewById(R.id.btn_no);
			dialogButton.setTypeface(ttf);
			dialogButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			Button btn_yes = dialog.findViewById(R.id.btn_yes);
			btn_yes.setTypeface(ttf);
			btn_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			lp.dimAmount = 0.7f;
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		}
	}

	// onDestroy Function
	protected void onDestroy() {
		// The working picture and the static export are released and nulled, so other classes
		// reading bitmap later see null.
		if (pickedBitmap != null) {
			pickedBitmap.recycle();
			pickedBitmap = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		try {
			// The dialog is dismissed only when the activity is not finishing. If dv is still
			// null, the NullPointerException is caught and super.onDestroy still runs.
			if (!isFinishing() && dv.pd != null && dv.pd.isShowing()) {
				dv.pd.dismiss();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * The latest export result. It is overwritten by each save path and also published as
	 * Glob.bit.
	 */
	public static Bitmap bitmap = null;

	// ThresholdChangeListener
	class ThresholdChangeListener implements OnSeekBarChangeListener {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * Threshold changes apply only on release, at progress + 10. Progress 0 gives 10, and the
		 * initial 20 would give 30. updateThreshHold then recomputes with the new value.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (dv != null) {
				dv.setThreshold(seekBar.getProgress() + 10);
				dv.updateThreshHold();
			}
		}
	}

	// RadiusChangeListener
	class RadiusChangeListener implements OnSeekBarChangeListener {
		/**
		 * Radius applies live, at progress + 2, so the smallest radius is 2. The initial progress
		 * of 18 gives 20.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (dv != null) {
				dv.setRadius(progress + 2);
				dv.invalidate();
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	// OffsetChangeListener
	class OffsetChangeListener implements OnSeekBarChangeListener {

		/**
		 * Offset is progress - 150, so progress 0 gives -150, 150 gives 0, and the initial 225
		 * gives 75.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (dv != null) {
				dv.setOffset(progress - 150);
				dv.invalidate();
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	// Tutorial touch callback: ends the tutorial after the zoom step
	class TutorialTouchCallback implements MultiTouchListener.TouchCallbackListener {
		/**
		 * Touch-down events are ignored. Only the finger lift after pinching ends the tutorial.
		 */
		public void onTouchCallback(View v) {
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("WrongConstant")
		public void onTouchUpCallback(View v) {
			// The bars are restored and the description is hidden. A non-cancelable dialog
			// follows, and its OK button saves needForTut as false and closes the screen.
			rel_down_btns.setVisibility(View.VISIBLE);
			rel_up_btns.setVisibility(View.GONE);
			rel_desc.setVisibility(View.GONE);
			rel_desc.clearAnimation();

			int style;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				style = android.R.style.Theme_DeviceDefault_Dialog;
			} else {
				style = android.R.style.Theme_Dialog;
			}
			final Dialog dialog = new Dialog(EraserActivity1.this, style);
			// The feature is requested on the window before setContentView, as the platform
			// requires.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.instructiondialog);
			dialog.setCancelable(false);

			android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			Button ok = dialog.findViewById(R.id.ok);
			ok.setTypeface(ttf);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("needForTut", false);
					editor.commit();
					dialog.dismiss();
					finish();
				}
			});

			lp.dimAmount = 0.7f;
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		}

	}

	// facebook Add functions
	public void loadFBInterstitialAd() {
		// The Facebook interstitial sets flagFb when it loads, and its dismissal runs the export.
		// An error clears the flag and falls through to AdMob.
		interstitialAd = new com.facebook.ads.InterstitialAd(this,
				KeyClass.BG_Intertitial_KEY);
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				flagFb = false;
				// This is the same export pipeline as the inline save branch in onClick, run once
				// the ad is closed.
				bitmap = dv.getFinalBitmap();
				if (bitmap != null) {
					try {
						int margin = ImageUtils.dpToPx(EraserActivity1.this, 42);
						bitmap = ImageUtils.resizeBitmap(bitmap, orgBitWidth
								+ margin + margin, orgBitHeight + margin
								+ margin);
						bitmap = Bitmap.createBitmap(bitmap, margin, margin,
								bitmap.getWidth() - (margin + margin),
								bitmap.getHeight() - (margin + margin));
						bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth,
								orgBitHeight, true);
						bitmap = ImageUtils.bitmapmasking(orgBitmap, bitmap);
						Glob.bit = bitmap;
						startActivity(new Intent(EraserActivity1.this,
								FeatherActivity.class));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				} else
					finish();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				flagFb = false;
				Log.e("FB", "Add Error");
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

	// admob Add functions
	public void displayAdMobInAd() {
		// Exceptions while creating the AdMob interstitial are logged. Exceptions from loading it
		// or setting its listener are swallowed, leaving flagAm false.
		try {
			interstitial = new InterstitialAd(EraserActivity1.this);
			interstitial.setAdUnitId(KeyClass.AM_INTERTITIAL);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				KeyClass.TestDeviceID).build();

		try {
			interstitial.loadAd(adRequest);
			// The listener is attached right after loadAd. On load it sets flagAm, on close it
			// runs the export, and on a load failure it clears the flag and moves on to StartApp.
			interstitial.setAdListener(new AdListener() {
				public void onAdClosed() {
					super.onAdClosed();
					flagAm = false;
					bitmap = dv.getFinalBitmap();
					if (bitmap != null) {
						try {
							int margin = ImageUtils.dpToPx(
									EraserActivity1.this, 42);
							bitmap = ImageUtils.resizeBitmap(bitmap,
									orgBitWidth + margin + margin, orgBitHeight
											+ margin + margin);
							bitmap = Bitmap.createBitmap(bitmap, margin, margin,
									bitmap.getWidth() - (margin + margin),
									bitmap.getHeight() - (margin + margin));
							bitmap = Bitmap.createScaledBitmap(bitmap,
									orgBitWidth, orgBitHeight, true);
							bitmap = ImageUtils.bitmapmasking(orgBitmap, bitmap);
							Glob.bit = bitmap;
							startActivity(new Intent(EraserActivity1.this,
									FeatherActivity.class));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					} else
						finish();
				}

				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					flagAm = false;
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

	// StartApp add Load functions
	private void StartAppLoadAds() {
		// The last fallback: flagStartapp follows whether StartApp delivered an ad.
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

	// StartApp add show functions
	private void StartAppShowAds() {
		// Only adHidden clears the flag and runs the export. adNotDisplayed, adDisplayed and
		// adClicked just log.
		startAppAd.showAd(new AdDisplayListener() {

			@Override
			public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
				Log.e("Start", "adNotDisplayed");
			}

			@Override
			public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
				flagStartapp = false;
				bitmap = dv.getFinalBitmap();
				if (bitmap != null) {
					try {
						int margin = ImageUtils.dpToPx(EraserActivity1.this, 42);
						bitmap = ImageUtils.resizeBitmap(bitmap, orgBitWidth
								+ margin + margin, orgBitHeight + margin
								+ margin);
						bitmap = Bitmap.createBitmap(bitmap, margin, margin,
								bitmap.getWidth() - (margin + margin),
								bitmap.getHeight() - (margin + margin));
						bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth,
								orgBitHeight, true);
						bitmap = ImageUtils.bitmapmasking(orgBitmap, bitmap);
						Glob.bit = bitmap;
						startActivity(new Intent(EraserActivity1.this,
								FeatherActivity.class));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				} else
					finish();
			}

			@Override
			public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
				Log.e("Start", "adDisplayed");
			}

			@Override
			public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
				Log.e("Start", "adClicked");
			}
		});
	}

}
