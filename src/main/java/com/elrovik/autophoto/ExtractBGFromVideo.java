/*
 * Lets the user pick a still from a playing video and pass it on for cropping. onCreate reads the
 * video path from the intent, loads width, height, frame rate, duration and rotation through an
 * FFmpegMediaMetadataRetriever, and sizes the player view. onResume and onPause set up and reset
 * the PlayerManager. The frame button runs GetFrames, which asks getPositions for up to eleven
 * timestamps around the playback position, decodes and rotates a bitmap for each in the
 * background, and then shows them in a paged dialog. Choosing one saves it to a temp file on a
 * worker thread, and the progress dialog's dismiss listener then opens Crop2Activity.
 */
package com.elrovik.autophoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ExtractBGFromVideo extends Activity {

    private PlayerView playerView;
    /**
     * Plays the video in playerView; its current position becomes the centre frame in GetFrames,
     * and cleanup releases it.
     */
    private PlayerManager player;
    DetailViewPager1 mViewPager;
    public Uri selectedImageUri;
    /**
     * Request code whose result onActivityResult forwards to EraserActivity1.
     */
    private static final int IMAGE_CROP = 5;
    /**
     * Shared by the frame-grabbing progress and the save progress; each creates a new dialog and
     * assigns it here.
     */
    ProgressDialog progress_dialog;
    Typeface ttf;
    /**
     * Room for the frame dialog, set in onCreate: the full screen width, and 90% of screen height
     * minus 150dp.
     */
    int dialogwidth, dialogHeight;
    String path;
    /**
     * Raw metadata strings from the retriever, parsed where they are used; duration is compared
     * with millisecond timestamps in getPositions.
     */
    String total_duration, frameRate, video_width, video_height, rotation;
    /**
     * Frames from GetFrames in timestamp order; the pager adapter and dots read it, and cancel, No
     * Thanks and cleanup empty it and set it to null.
     */
    ArrayList<Bitmap> imagearray;
    TextView header;
    ImageButton back;
    FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever;
    CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Millisecond timestamps from getPositions, walked by doInBackground.
     */
    ArrayList<Long> positions;
    /**
     * Video size fitted to the screen area by ImageUtils.getResizeDim, used as [width, height].
     */
    int dimen[];
    RelativeLayout videoView, getFrame;
    int screen_height, screen_width, nw_height, nw_width, height_video, width_video;
    /**
     * Path of the saved temp frame; null after a failed write, which the dismiss listener turns
     * into an error toast.
     */
    String filename;
    /**
     * Size of the dialog's image area, fitted from the first grabbed frame.
     */
    int[] dimenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_video);

        // Starts the Facebook SDK and app-event logging before the banner ad is loaded at the end
        // of onCreate.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(KeyClass.TestDeviceFB);

        // init must run first: it creates the retriever used just below and finds the views the
        // rest of onCreate uses.
        init();

        path = getIntent().getStringExtra("path");
        // The player uses the same path when onResume sets it up.
        fFmpegMediaMetadataRetriever.setDataSource(path);

        video_width = fFmpegMediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        video_height = fFmpegMediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // framerate and rotate are read by raw key strings; GetFrames parses both as floats.
        frameRate = fFmpegMediaMetadataRetriever.extractMetadata("framerate");
        total_duration = fFmpegMediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
        rotation = fFmpegMediaMetadataRetriever.extractMetadata("rotate");

        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int sh = dm1.heightPixels;
        screen_width = dm1.widthPixels;
        // The usable height leaves 50dp off the full screen height.
        screen_height = (sh-ImageUtils.dpToPx(ExtractBGFromVideo.this,50));
        int sh_90 = (int) (sh*0.9f);
        dialogwidth = screen_width;
        // Example: a 1920px-high screen gives 1728, and subtracting 150dp (450px at density 3)
        // leaves 1278px for frame images.
        dialogHeight = sh_90-ImageUtils.dpToPx(ExtractBGFromVideo.this,150);

        // Integer.parseInt throws if the width or height metadata is absent or not a whole number.
        width_video = Integer.parseInt(video_width);
        height_video = Integer.parseInt(video_height);

        // The fitted size only sets the player view's minimum size below.
        dimen = ImageUtils.getResizeDim(width_video,height_video,screen_width,screen_height);
        nw_width = dimen[0];
        nw_height = dimen[1];

        Log.i("widthheight",video_width+".."+video_height+".."+rotation);
        Log.i("widthheight1",nw_width+".."+nw_height);

        playerView.setMinimumWidth(nw_width);
        playerView.setMinimumHeight(nw_height);

        // Back clears state and releases the player before finishing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanup();
                finish();
            }
        });

        BannerAdd();

    }

    /**
     * Any failure while adding the banner is swallowed, so the screen works without the ad.
     */
    private void BannerAdd() {

        try {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            BannerAd.BannerAdd(this,adViewContainer);
        } catch (Exception e) {

        }

    }

    private void init() {

        // The font is applied to the header, the frame button label and every dialog built later.
        ttf = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");

        videoView = findViewById(R.id.videoView1);
        playerView = findViewById(R.id.player_view);
        getFrame = findViewById(R.id.btn_frame);
        back = findViewById(R.id.btn_back);
        header = findViewById(R.id.headertext);

        // getFrameListener is a field set up when the activity is constructed, so it already
        // exists when init runs.
        getFrame.setOnClickListener(getFrameListener);

        fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        header.setTypeface(ttf,Typeface.BOLD);

        TextView btnText = findViewById(R.id.btn_frame1);
        btnText.setTypeface(ttf);

        // Created here, but given the view and path only in onResume.
        player = new PlayerManager(ExtractBGFromVideo.this);

    }

    /**
     * Each tap starts a new GetFrames task, which rebuilds positions and imagearray.
     */
    View.OnClickListener getFrameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new GetFrames().execute();
        }
    };

    @Override
    public void onBackPressed() {
        // cleanup releases the player before the activity ends; onDestroy runs cleanup again.
        cleanup();
        finish();
        super.onBackPressed();
    }

    /**
     * Grabs frames around the playback position. onPreExecute builds the timestamps and a
     * cancellable progress dialog on the UI thread, doInBackground decodes each frame, and
     * onPostExecute opens the chooser or the no-frame dialog.
     */
    class GetFrames extends AsyncTask<String,String,Void>{

        /**
         * Playback position, capped at the duration; its index in positions becomes
         * currentPosition.
         */
        long position;
        int currentPosition;
        /**
         * Number of frames decoded so far, shown as progress.
         */
        int counter = 0;
        int totalduration;
        boolean isCanceled = false;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        protected void onPreExecute() {
            super.onPreExecute();

            String message = getResources().getString(R.string.fetching);
            progress_dialog = new ProgressDialog(ExtractBGFromVideo.this, R.style.MyAlertDialogStyle);
            progress_dialog.setMessage(ImageUtils.getSpannableString(ExtractBGFromVideo.this, ttf, message));
            progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress_dialog.setIndeterminate(false);
            progress_dialog.setCancelable(false);

            imagearray = new ArrayList<>();

            position = player.getCurrentPositions();

            // Parsing through float means a decimal duration string still gives a whole number of
            // milliseconds.
            totalduration = (int)Float.parseFloat(total_duration);

            // Capping keeps the centre timestamp inside the video; for a position at the end,
            // getPositions then adds only earlier ones.
            if(position>totalduration){
                position = totalduration;
            }

            float frame_rate = Float.parseFloat(frameRate);

            // Interval in seconds is ten frame periods. Example: 30 fps gives 10 / 30 = 0.333 s,
            // which getPositions turns into 333 ms.
            float interval = 10/frame_rate;

            // Example: position 1000 at 30 fps gives [332, 666, 1000, 1333, ...], as traced in
            // getPositions.
            positions = getPositions(position,interval);

            progress_dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ImageUtils.getSpannableString(ExtractBGFromVideo.this, ttf, getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    progress_dialog.dismiss();
                    if(positions!=null){
                        positions.clear();
                        positions = null;
                    }
                    if(imagearray!=null){
                        imagearray.clear();
                        imagearray = null;
                    }
                    // Stops onPostExecute from showing results. The background loop ends at its
                    // next step.
                    isCanceled = true;
                }
            });

            // The bar's maximum is the number of timestamps, so null frames that are skipped leave
            // it short of full.
            progress_dialog.setMax(positions.size());

            progress_dialog.show();

            // An AlertDialog's buttons exist only after show, so styling has to follow it.
            progress_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
            progress_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(6,0,6,0);
            progress_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(ExtractBGFromVideo.this, R.drawable.custombuttons));

        }

        @Override
        protected Void doInBackground(String... params) {

            // Cancel empties and drops positions; the loop reads this reference, so it then ends.
            ArrayList<Long> toGrab = positions;
            // The loop body is the single try statement below.
            for(int i=0;toGrab!=null && i<toGrab.size();i++)

                try {
                    float framePos = toGrab.get(i);

                    // The match is the centre entry added at j == 5 in getPositions, so
                    // currentPosition is its index, for example 2 in [332, 666, 1000, 1333].
                    if(position == framePos){
                        currentPosition = i;
                    }

                    Log.i("posArr",framePos+"");

                    // Timestamps are in milliseconds and getFrameAtTime takes microseconds, hence
                    // the factor of 1000; OPTION_CLOSEST asks for the nearest frame rather than
                    // the nearest key frame.
                    Bitmap image = fFmpegMediaMetadataRetriever.getFrameAtTime((long) (framePos*1000),FFmpegMediaMetadataRetriever.OPTION_CLOSEST);

                    // A null frame is skipped, so each later frame sits one index lower in
                    // imagearray than in positions.
                    if (image != null) {
                        counter++;
                        imagearray.add(RotateBitmap(image, Float.parseFloat(rotation)));
                        progress_dialog.setProgress(counter);
                    }

                } catch (Exception e) {
                    // A failing frame is only logged, and the loop moves on to the next timestamp.
                    e.printStackTrace();
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progress_dialog.dismiss();

            // isCanceled keeps a cancelled run from opening any dialog.
            if(!isCanceled) {

                if (imagearray.size() > 0) {

                    // currentPosition indexes positions; if skipped frames left imagearray
                    // shorter, the pager starts at the first frame. The first bitmap only sizes
                    // the dialog.
                    if (currentPosition < imagearray.size()) {
                        showImageInDialog(imagearray.get(0), currentPosition);
                    } else {
                        showImageInDialog(imagearray.get(0), 0);
                    }

                } else {
                    shownoFrameDialog();
                }
            }

        }
    }

    /**
     * Rotates around the centre; createBitmap with a matrix sizes the result to the rotated
     * bounds, so 90 turns a 1920x1080 frame into 1080x1920, and 0 keeps the size.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle,source.getWidth()/2,source.getHeight()/2);
        return Bitmap.createBitmap(source, 0,0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Tells the user that no frame could be read; OK only closes the dialog, and the user stays on
     * the video.
     */
    private void shownoFrameDialog() {

        final Dialog dialog = new Dialog(ExtractBGFromVideo.this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.no_frame_dialog);
        dialog.setCancelable(false);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only width, height and dimming
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView text = dialog.findViewById(R.id.txt1);
        TextView header = dialog.findViewById(R.id.headertext);
        header.setTypeface(ttf);
        text.setTypeface(ttf);
        Button ok = dialog.findViewById(R.id.ok_btn);
        ok.setTypeface(ttf);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lp.dimAmount = 0.7f;

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        // The full-width layout and the 0.7 dim are applied after show.
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Writes the chosen frame to a fixed temp file on a worker thread while a progress dialog
     * shows; dismissing that dialog is the signal back to the UI thread.
     */
    private void saveTemporaryBitmapToPath(final Bitmap frame) {

        String message = getResources().getString(R.string.processing_image);
        progress_dialog = new ProgressDialog(ExtractBGFromVideo.this);
        progress_dialog.setMessage(ImageUtils.getSpannableString(ExtractBGFromVideo.this, ttf, message));
        progress_dialog.setIndeterminate(false);
        progress_dialog.setCancelable(false);
        progress_dialog.show();

        new Thread(new Runnable() {

            @SuppressLint("WrongConstant")
            @Override
            public void run() {

                try {
                    // One fixed file name in this folder, so each save replaces the previous
                    // frame.
                    File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"/Auto Photo Cut Paste/.temp");

                    if(!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
                        Log.d("", getResources().getString(R.string.directory_error));
                        // A toast needs the UI thread. The dialog closes there without its
                        // listener, so no crop screen opens.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.directory_error), Toast.LENGTH_LONG).show();
                                progress_dialog.setOnDismissListener(null);
                                progress_dialog.dismiss();
                            }
                        });
                    } else {

                        String photoFile = "Photo_temp.jpg";
                        filename = pictureFileDir.getPath() + File.separator + photoFile;

                        final File pictureFile = new File(filename);

                        // Deleting first makes sure the earlier temp frame is replaced.
                        if(pictureFile.exists()) {
                            pictureFile.delete();
                        }

                        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                            // PNG is lossless, so the quality value 90 has no effect, and the data
                            // is PNG despite the .jpg name. compress reports a failed write by
                            // returning false.
                            if (!frame.compress(Bitmap.CompressFormat.PNG, 90, fos))
                                throw new IOException("Cannot write " + filename);
                            fos.flush();

                        } catch (Exception e) {
                            // The dismiss listener then reports the error instead of cropping.
                            filename = null;
                        }

                        // Keeps the progress dialog up for a second before it is dismissed.
                        Thread.sleep(1000);

                        // Dismissing drives the navigation through the dismiss listener.
                        progress_dialog.dismiss();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();

        // Runs whenever progress_dialog is dismissed; the missing-directory branch removes this
        // listener first.
        progress_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (filename == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
                    return;
                }
                // cleanup releases the player and frees the frame list; Glob.bit still holds the
                // chosen bitmap.
                cleanup();
                // The Uri is parsed from a plain file path, and it is also stored in KeyClass.uri
                // for the next screens.
                selectedImageUri = Uri.parse(filename);

                KeyClass.uri = selectedImageUri;
                Glob.DSLRArt = Glob.DSLRVideo;

                Intent i = new Intent(ExtractBGFromVideo.this, Crop2Activity.class);
                i.setData(selectedImageUri);
                startActivity(i);
            }
        });

    }

    /**
     * Empties the shared lists, drops the pager references and releases the player. The null
     * checks let it run again, which happens when back is followed by onDestroy.
     */
    private void cleanup(){
        if(positions!=null){
            positions.clear();
            positions = null;
        }
        if(mCustomPagerAdapter!=null){
            mCustomPagerAdapter = null;
        }
        if(mViewPager!=null){
            mViewPager = null;
        }
        if(imagearray!=null){
            imagearray.clear();
            imagearray = null;
        }
        player.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code IMAGE_CROP is forwarded to EraserActivity1; other results are
                // ignored.
                case IMAGE_CROP:
                    selectedImageUri = data.getData();

                    Intent i = new Intent(ExtractBGFromVideo.this, EraserActivity1.class);
                    i.setData(selectedImageUri);
                    startActivity(i);
                    break;
            }
        }
    }

    private TextView[] dots;

    /**
     * Rebuilds one grey bullet per frame and marks currentPage black; it runs at setup and on each
     * page change, so currentPage must be below imagearray.size().
     */
    private void addBottomDots(int currentPage, LinearLayout layout_dot) {
        dots = new TextView[imagearray.size()];

        layout_dot.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(ExtractBGFromVideo.this);
            dots[i].setGravity(Gravity.CENTER);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(25);
            dots[i].setTextColor(Color.parseColor("#757575"));
            layout_dot.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#000000"));
    }

    /**
     * new_bitmap only sizes the image area and fills the size label; the pager shows every frame
     * from imagearray, starting at currentPosition.
     */
    private void showImageInDialog(Bitmap new_bitmap, int currentPosition) {

        // Fits the frame into dialogwidth by dialogHeight, keeping the frame's proportions as
        // computed by getResizeDim.
        dimenDialog = ImageUtils.getResizeDim(new_bitmap.getWidth(),new_bitmap.getHeight(),dialogwidth,dialogHeight);

        final AlertDialog dialog = new AlertDialog.Builder(ExtractBGFromVideo.this).create();

        dialog.setCancelable(false);

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_image, null);

        LinearLayout linearLayout = dialogLayout.findViewById(R.id.image_lay);

        final LinearLayout layoutDots = dialogLayout.findViewById(R.id.layoutDots);

        Button no_thanks = dialogLayout.findViewById(R.id.btn_no);
        Button get = dialogLayout.findViewById(R.id.btn_get);
        TextView txt_width = dialogLayout.findViewById(R.id.txt_width);
        mViewPager = dialogLayout.findViewById(R.id.pager_item);

        txt_width.setTypeface(ttf);
        no_thanks.setTypeface(ttf);
        get.setTypeface(ttf);

        linearLayout.getLayoutParams().width = dimenDialog[0];
        linearLayout.getLayoutParams().height = dimenDialog[1];
        linearLayout.requestLayout();

        // The adapter reads imagearray directly, so the list must stay filled while the dialog is
        // open.
        mCustomPagerAdapter = new CustomPagerAdapter(ExtractBGFromVideo.this);
        mViewPager.setAnimationEnabled(true);
        mViewPager.setFadeEnabled(true);
        mViewPager.setFadeFactor(0.6f);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(currentPosition);
        addBottomDots(currentPosition,layoutDots);

        txt_width.setText(getResources().getString(R.string.captured_frame) + " ("+String.valueOf(new_bitmap.getWidth())+"*"+String.valueOf(new_bitmap.getHeight())+")");

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                addBottomDots(i,layoutDots);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        dialog.setView(dialogLayout);

        // No Thanks drops the frames and the pager but keeps the player, so the user can pick
        // another position.
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(positions!=null){
                    positions.clear();
                    positions = null;
                }
                if(mCustomPagerAdapter!=null){
                    mCustomPagerAdapter = null;
                }
                if(mViewPager!=null){
                    mViewPager = null;
                }
                if(imagearray!=null){
                    imagearray.clear();
                    imagearray = null;
                }

                dialog.dismiss();

            }
        });

        // The current page is read before anything is cleared; Glob.bit keeps the bitmap, and the
        // same bitmap is written to disk.
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Glob.bit = imagearray.get(mViewPager.getCurrentItem());
                saveTemporaryBitmapToPath(imagearray.get(mViewPager.getCurrentItem()));
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

    }

    /**
     * Shows one zoomable SubsamplingScaleImageView per frame in imagearray, inflating each page
     * when the pager asks for it.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        @SuppressLint("WrongConstant")
        LayoutInflater mLayoutInflater;

        @SuppressLint("WrongConstant")
        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagearray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root views, which instantiateItem returns as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            SubsamplingScaleImageView imageView = itemView.findViewById(R.id.imageView);
            imageView.setImage(ImageSource.bitmap(imagearray.get(position)));
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast expects the root of pager_item to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }

    // Up to five positions before and five after the given one, spaced by the interval (in seconds)
    private ArrayList<Long> getPositions(long position,float interval){
        // Example: position 1000 with interval 0.333 gives frameInterval 333.33. The backward
        // steps truncate to 666 and 332, then -1 adds nothing; j == 5 adds 1000; the forward steps
        // add 1333, 1666, 1999, 2332 and 2665 while they stay within the duration.
        ArrayList<Long> posArr = new ArrayList<>();

        // Saved because the backward steps overwrite position, and j == 5 restarts from this
        // value.
        long pos = position;

        float frameInterval = interval * 1000;

        int totalduration = (int)Float.parseFloat(total_duration);

        Log.i("posArr",position+".."+interval+".."+frameInterval+".."+totalduration);

        for(int j=0;j<=10;j++){

            // Each step truncates to whole milliseconds, so the spacing drifts by under 1 ms per
            // step; once the value is negative, later backward steps stay negative and add
            // nothing.
            if(j < 5 ) {
                position = (long) (position - frameInterval);
                if(position>=0) {
                    posArr.add(position);
                }
            }

            if(j == 5) {
                position = pos;
                posArr.add(position);
            }

            if(j > 5) {
                long nextPosition = (long) (position + frameInterval);
                // Once a forward step passes the duration, position stays where it is, so every
                // later sum is the same and is also rejected.
                if(nextPosition<=totalduration) {
                    position = nextPosition;
                    posArr.add(position);
                }
            }
        }

        // Backward entries were added newest first, so sorting puts all timestamps in ascending
        // order for the pager.
        Collections.sort(posArr);

        return posArr;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is set up on each resume with the intent's path and reset on pause.
        player.init(this,playerView,path);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.reset();
    }

    @Override
    public void onDestroy() {
        // The retriever is released after cleanup; it was created in init and is used by
        // GetFrames.
        cleanup();
        fFmpegMediaMetadataRetriever.release();
        super.onDestroy();
    }
}
