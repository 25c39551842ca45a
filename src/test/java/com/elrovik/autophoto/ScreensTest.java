/*
 * Robolectric tests, with native graphics, of the start, exit, crop and add background screens,
 * driven by clicks, touch events and seek bar callbacks. Each screen is built with Robolectric,
 * and the next screen's intent is read back and checked against the expected class instead of
 * being launched. Inputs go in through static fields (Glob.bit, FeatherActivity.bitmap) and shared
 * preferences before the activity is built. Background filtering is awaited by polling the latest
 * dialog until it closes. Fonts are compared by how wide they draw a sample string.
 */
package com.elrovik.autophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start and exit, crop, add background and its font pages, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * One application context shared by the instance helpers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startOpensHomeAndBackAsksBeforeExitOnlineOrNot() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // StartActivity.flag is 0 once the start screen is set up.
        assertEquals(0, StartActivity.flag);
        start.findViewById(R.id.btn_start).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(start, MainActivity.class)).setup().get();
        home.findViewById(R.id.btn_video).performClick();
        // The video button must start GetAllVideos.
        next(home, GetAllVideos.class);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent exit = null;
        // A connected Wi-Fi network; the loop runs once with it and once with no active network.
        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (NetworkInfo network : new NetworkInfo[]{online, null}) {
            shadowOf(cm).setActiveNetworkInfo(network);
            Dialog no = back(start);
            // The exit dialog's nativebanner holds no child, whether online or not.
            assertEquals(0, ((ViewGroup) no.findViewById(R.id.nativebanner)).getChildCount());
            no.findViewById(R.id.no).performClick();
            assertFalse(no.isShowing());
            // No starts nothing.
            assertEquals(null, shadowOf(start).getNextStartedActivity());
            back(start).findViewById(R.id.yes).performClick();
            // The intent from the last pass, with no network, is kept for the check below.
            exit = next(start, ExitActivity.class);
        }
        // ExitActivity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void cropDoneHandsExactlyTheDraggedSourceAreaToTheEraser() {
        Bitmap frame = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        int[] quarters = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 400; x++) {
                // The quarter index is (y / 100) * 2 + x / 200: pixel (250, 150) gives 2 + 1 = 3,
                // yellow.
                frame.setPixel(x, y, quarters[(y / 100) * 2 + x / 200]);
            }
        }
        Glob.bit = frame;
        // A path with no scheme, as Uri.parse gets it below.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "/Auto Photo Cut Paste/.temp/Photo_temp.jpg");
        Crop2Activity crop = Robolectric.buildActivity(Crop2Activity.class,
                new Intent(app, Crop2Activity.class).setData(Uri.parse(saved.getPath()))).setup().get();

        // The view fits the frame, centred, inside a margin of 24 dp (Crop2Activity.CropView.fit).
        View view = crop.findViewById(R.id.crop_view);
        // 24 dp in pixels for this display's density.
        float margin = 24 * app.getResources().getDisplayMetrics().density;
        // Worked example: at density 1 and a 448 x 300 view, scale = min(400 / 400, 252 / 200) =
        // 1, left = 24, top = 50.
        float scale = Math.min((view.getWidth() - 2 * margin) / 400, (view.getHeight() - 2 * margin) / 200);
        float left = (view.getWidth() - 400 * scale) / 2, top = (view.getHeight() - 200 * scale) / 2;
        // The left edge's midpoint goes to frame x 100.
        drag(view, left, top + 100 * scale, left + 100 * scale, top + 100 * scale);             // left edge to x 100
        // The bottom right corner goes to frame (300, 150), leaving x 100 to 300 and y 0 to 150.
        drag(view, left + 400 * scale, top + 200 * scale, left + 300 * scale, top + 150 * scale); // corner to 300,150
        crop.findViewById(R.id.btn_done).performClick();

        // The same 200 x 150 area cut straight from the frame.
        Bitmap area = Bitmap.createBitmap(frame, 100, 0, 200, 150);
        assertTrue(area.sameAs(Glob.bitmap));
        assertTrue(area.sameAs(Glob.picture));
        // Glob.bitmap, Glob.picture and the written crop file all hold exactly that area.
        assertTrue(area.sameAs(BitmapFactory.decodeFile(KeyClass.cropFile.getPath())));
        assertEquals(Uri.fromFile(KeyClass.cropFile), next(crop, EraserActivity1.class).getData());

        // The eraser's save sets Glob.bit to its cut-out; back here, Done still crops the frame on show.
        Glob.bit = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        // A second Done gives the same pixels even though Glob.bit now has another size.
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(area.sameAs(Glob.bitmap));
    }

    @Test
    public void addBackgroundFiltersFlipsWritesTextAndSavesThePicture() throws Exception {
        AddBackgroundActivity a = addBackground(false);
        // Cell 2 holds the tbg2 tile.
        cell(a, 2).performClick();
        Bitmap tiled = shown(a);
        assertBackground(tiled, R.drawable.tbg2);

        a.findViewById(R.id.btn_adjust).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.adjust_lay).getVisibility());
        int x = 70, y = 5, before = tiled.getPixel(x, y);
        // The sampled pixel must not be grey, or the saturation check below would prove nothing.
        assertTrue(Color.red(before) != Color.green(before) || Color.green(before) != Color.blue(before));
        release(a, R.id.seek_contrast, 100);
        int contrast = shown(a).getPixel(x, y);
        assertNotEquals(before, contrast);
        release(a, R.id.seek_brightness, 50);
        int bright = shown(a).getPixel(x, y);
        // Brightness 50 must lighten the pixel, measured by its channel sum.
        assertTrue(sum(bright) > sum(contrast));
        release(a, R.id.seek_saturation, 0);
        int grey = shown(a).getPixel(x, y);
        // Saturation 0 leaves equal red, green and blue.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        Bitmap filtered = shown(a);
        a.findViewById(R.id.btn_flip).performClick();
        waitForFilters();
        Bitmap flipped = shown(a);
        int w = flipped.getWidth();
        for (int px = 0; px < w; px += 13) {
            // Every 13th column of row 40 must equal its mirror: column px of the flipped image is
            // column w - 1 - px of the filtered one.
            assertEquals(filtered.getPixel(w - 1 - px, 40), flipped.getPixel(px, 40));
        }
        // A background picked from the grid gets the filters too; a drag moves the cut-out all the way.
        cell(a, 2).performClick();
        waitForFilters();
        // The newly picked tile comes back with the three filter settings, matching the image from
        // before the flip.
        assertTrue(shown(a).sameAs(filtered));
        View cut = a.findViewById(R.id.cut_img);
        drag(cut, 10, 10, 40, 30);
        // A drag of 30 by 20 px moves the cut-out by exactly 30 by 20.
        assertEquals(30, cut.getTranslationX(), 0);
        assertEquals(20, cut.getTranslationY(), 0);

        a.findViewById(R.id.btn_text).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_lay).getVisibility());
        // Opening the text panel hides the adjust panel.
        assertEquals(View.GONE, a.findViewById(R.id.adjust_lay).getVisibility());
        ((EditText) a.findViewById(R.id.edit_text)).setText("Hello");
        TextView text = a.findViewById(R.id.txt_text);
        assertEquals("Hello", text.getText().toString());
        GridView page = fontPage(a, ImageOneFragment.class);
        // Position 8 is the ninth cell, font9.TTF.
        page.performItemClick(page.getChildAt(8), 8, 8);
        assertEquals(width(font("font9.TTF")), width(text.getTypeface()), 0);

        a.findViewById(R.id.btn_save).performClick();
        Intent share = next(a, ShareActivity.class);
        // The share screen is told the picture came from adding a background.
        assertTrue(share.getBooleanExtra("fromAddBackground", false));
        File file = new File(share.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Auto Photo Cut Paste"), file.getParentFile());
        assertTrue(file.getName().matches("Photo_\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        // The written file matches the static resultBitmap pixel for pixel.
        assertTrue(picture.sameAs(AddBackgroundActivity.resultBitmap));
        // A point 40 px below the centre falls on the red cut-out.
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2 + 40));
        // The corner keeps the filtered background.
        assertEquals(filtered.getPixel(1, 1), picture.getPixel(1, 1));
    }

    @Test
    public void backgroundsAfterTheEighthNeedPremium() throws Exception {
        AddBackgroundActivity locked = addBackground(false);
        // Cell 7 is the last free one; its tile is tbg1.
        cell(locked, 7).performClick();
        waitForFilters();
        assertBackground(shown(locked), R.drawable.tbg1);
        ImageView cell8 = cell(locked, 8);
        // Cell 8 shows its lock image when premium is off.
        assertEquals(View.VISIBLE, ((View) cell8.getParent()).findViewById(R.id.imageView2).getVisibility());
        cell8.performClick();
        // The locked cell only shows a toast; the background stays tbg1.
        assertEquals(locked.getString(R.string.bg_locked), ShadowToast.getTextOfLatestToast());
        assertBackground(shown(locked), R.drawable.tbg1);

        // isAdsDisabled true opens every cell.
        AddBackgroundActivity premium = addBackground(true);
        ImageView open8 = cell(premium, 8);
        assertEquals(View.GONE, ((View) open8.getParent()).findViewById(R.id.imageView2).getVisibility());
        open8.performClick();
        waitForFilters();
        assertBackground(shown(premium), R.drawable.tbg2);
    }

    @Test
    public void fontPagesShowEachFontInItselfAndHandOnTheTappedName() {
        AddBackgroundActivity a = addBackground(false);
        a.findViewById(R.id.btn_text).performClick();
        List<String> chosen = new ArrayList<>();
        ((ImageViewPagerAdapter) ((ViewPager) a.findViewById(R.id.font_pager)).getAdapter()).setFontListener(chosen::add);
        Class<?>[] pages = {ImageOneFragment.class, ImageTwoFragment.class, ImageThreeFragment.class};
        // 14 + 14 + 16 = 44 fonts over three pages.
        int[] counts = {14, 14, 16};
        for (int p = 0; p < 3; p++) {
            GridView grid = fontPage(a, pages[p]);
            assertEquals(counts[p], grid.getChildCount());
            for (int i = 0; i < counts[p]; i++) {
                String name = (String) grid.getItemAtPosition(i);
                TextView cell = (TextView) grid.getChildAt(i);
                // Each cell shows the file name without its extension, drawn in that font and not
                // in the default one.
                assertEquals(name.substring(0, name.lastIndexOf('.')), cell.getText().toString());
                assertEquals(width(font(name)), width(cell.getTypeface()), 0);
                assertNotEquals(width(Typeface.DEFAULT), width(cell.getTypeface()), 0);
            }
            // Taps each page's last cell.
            grid.performItemClick(grid.getChildAt(counts[p] - 1), counts[p] - 1, 0);
            assertEquals(grid.getItemAtPosition(counts[p] - 1), chosen.get(p));
        }
        // The last names of the three pages, in page order.
        assertEquals(List.of("font14.ttf", "font28.ttf", "font44.ttf"), chosen);
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Back on the start screen; returns the exit dialog it shows, its ad chain run out. */
    private static Dialog back(StartActivity start) {
        // The dialog only appears once the main looper has run.
        start.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog must be an ExitDialog and be showing.
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        return dialog;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 50 and 60 ms after the start, as one finger drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The add background screen as FeatherActivity opens it, with a red 100 px square cut-out. */
    private AddBackgroundActivity addBackground(boolean premium) {
        // commit() stores the flag before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAdsDisabled", premium).commit();
        // The add background screen is built after this static cut-out is in place.
        FeatherActivity.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        FeatherActivity.bitmap.eraseColor(Color.RED);
        AddBackgroundActivity a = Robolectric.buildActivity(AddBackgroundActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The tappable image of a background grid cell, scrolled into view and laid out. */
    private static ImageView cell(AddBackgroundActivity a, int position) {
        RecyclerView grid = a.findViewById(R.id.bg_recycler);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so the grid
        // is scrolled and laid out first.
        grid.scrollToPosition(position);
        layOut(grid, grid.getWidth(), grid.getHeight());
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1);
    }

    /** A font page of the text panel, laid out tall enough to show every cell. */
    private static GridView fontPage(AddBackgroundActivity a, Class<?> page) {
        ViewPager pager = a.findViewById(R.id.font_pager);
        // ViewPager only creates fragments for pages near the current one, so each page is made
        // current in turn until the asked page has a view.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            layOut(pager, a.getWindow().getDecorView().getWidth(), 400);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == page && f.getView() != null) {
                    GridView grid = (GridView) f.getView();
                    // A GridView only has children for visible rows; 2000 px tall lays out every
                    // cell.
                    layOut(grid, grid.getWidth(), 2000);
                    return grid;
                }
            }
        }
        // None of the three pages gave the asked fragment a view.
        throw new AssertionError(page + " not shown");
    }

    private static void layOut(View view, int w, int h) {
        // EXACTLY specs force the given size regardless of the layout's own size.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private static Bitmap shown(AddBackgroundActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.bg_img)).getDrawable()).getBitmap();
    }

    /** The background is the drawable tiled from the top left corner. */
    private void assertBackground(Bitmap shown, int drawable) {
        Bitmap tile = BitmapFactory.decodeResource(app.getResources(), drawable);
        for (int y = 0; y < shown.getHeight(); y += 11) {
            for (int x = 0; x < shown.getWidth(); x += 11) {
                // Samples every 11th pixel in both directions; x % width and y % height map it
                // onto the tile.
                assertEquals(tile.getPixel(x % tile.getWidth(), y % tile.getHeight()), shown.getPixel(x, y));
            }
        }
    }

    /** Moves a seek bar as a user does and waits for the filtering behind its progress dialog. */
    private static void release(AddBackgroundActivity a, int id, int progress) throws InterruptedException {
        SeekBar bar = a.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, progress, stop, in the order a finger's touch gives them.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        waitForFilters();
    }

    private static void waitForFilters() throws InterruptedException {
        // Whatever dialog is latest right after the seek bar's release is taken as the progress
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for up to 10 seconds, then fails if the dialog is still showing.
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
        // One more idle runs whatever the filtering posted after the dialog closed.
        ShadowLooper.idleMainLooper();
    }

    private static int sum(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    private Typeface font(String asset) {
        return Typeface.createFromAsset(app.getAssets(), asset);
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        // The width of a fixed sample at 40 px text size tells fonts apart.
        return paint.measureText("Hamburgefonstiv 0123");
    }
}
