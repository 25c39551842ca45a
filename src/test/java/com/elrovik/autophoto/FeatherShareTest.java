/*
 * Robolectric tests, with native graphics, that drive the eraser's save into the feather screen,
 * its saves, and the share screen with its rating panel. Each test first puts its pictures in
 * static fields of Glob, EraserActivity1 or FeatherActivity and only then builds the activity, so
 * that order must hold. Started activities are not launched; the test reads the recorded intent
 * and builds the next screen from it. The save helper finds each written file by comparing the
 * folder listing before and after. Work that finishes later is awaited by polling while idling the
 * main looper.
 */
package com.elrovik.autophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Feather and save, and share, with the ad stand-ins answering no fill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherShareTest {

    @Test
    public void eraserSaveOpensFeatherOnTheEraserTileAndTheSeekBarFeathersTheEdge() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() rather than apply() writes the flag synchronously, so it is stored before the
        // eraser below is built.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("needForTut", false).commit();
        // The crop handed to the eraser: a red square on transparent stands for an area already erased.
        Glob.picture = cutOut(200);
        // A 400 x 400 blue square, twice the side of the cut-out.
        Glob.bitmap = solid(400, Color.BLUE);
        // The Uri names a relative file the test never writes; the pictures go through the Glob
        // fields above.
        Intent in = new Intent(app, EraserActivity1.class).setData(Uri.fromFile(new File("crop.png")));
        Activity eraser = Robolectric.buildActivity(EraserActivity1.class, in).setup().get();
        // Advancing the main looper by a second also runs messages posted with delays up to that
        // long.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Polls until the eraser has put a second child into its main layout.
        waitFor(() -> ((ViewGroup) eraser.findViewById(R.id.main_rel)).getChildCount() == 2);
        // Exactly two taps: the tile check on the feather screen below expects tbg2.
        eraser.findViewById(R.id.btn_bg).performClick();
        eraser.findViewById(R.id.btn_bg).performClick();
        // Robolectric records the start instead of launching it, so the intent is read back and
        // checked.
        eraser.findViewById(R.id.save_image_btn).performClick();
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept so the screen can later be paused, stopped and destroyed.
        ActivityController<FeatherActivity> controller = Robolectric.buildActivity(FeatherActivity.class, next).setup();
        Activity feather = controller.get();
        ShadowLooper.idleMainLooper();
        // Online: the banner sits in its container.
        assertEquals(1, ((ViewGroup) feather.findViewById(R.id.adViewContainer)).getChildCount());
        // Two taps on the eraser's background button leave tile tbg2: the feather screen shows it too.
        int tile = BitmapFactory.decodeResource(app.getResources(), R.drawable.tbg2).getPixel(0, 0);
        // Pixel (3, 3) of the shown tile must match the first pixel of the decoded tbg2 drawable.
        assertEquals(tile, shown(feather, R.id.tbg_img).getPixel(3, 3));

        // Kept as a reference: the wait below ends when the view holds a different Bitmap object.
        Bitmap before = shown(feather, R.id.main_img);
        // The square in cutOut is centred, so the middle row crosses both of its vertical edges at
        // any scale.
        int row = before.getHeight() / 2;
        SeekBar seek = feather.findViewById(R.id.seekbar);
        seek.setProgress(6);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly
        // as a finger's release would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> shown(feather, R.id.main_img) != before);
        Bitmap after = shown(feather, R.id.main_img);
        // The edge fades over several pixels where the eraser's scaling left only a few soft ones.
        assertTrue(semiTransparent(after, row) > semiTransparent(before, row) + 10);
        // The middle of the square stays opaque red and the corner at (2, 2) stays fully
        // transparent.
        assertEquals(Color.RED, after.getPixel(after.getWidth() / 2, row));
        assertEquals(0, Color.alpha(after.getPixel(2, 2)));

        // Back to no feathering, then back to the eraser: its cut-out stays usable.
        seek.setProgress(0);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // Tears the screen down through its full lifecycle before checking that Glob.bit can still
        // be used.
        controller.pause().stop().destroy();
        assertFalse(Glob.bit.isRecycled());

        // A cut-out too small for the strongest feathering (twice 20 is its side) stays shown as it is.
        EraserActivity1.bitmap = Glob.bit = cutOut(40);
        // The same intent as before; the screen now reads the 40 px cut-out.
        Activity small = Robolectric.buildActivity(FeatherActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        SeekBar smallSeek = small.findViewById(R.id.seekbar);
        // At 20 the feathering would need 2 x 20 = 40 px, the whole side of this cut-out.
        smallSeek.setProgress(20);
        shadowOf(smallSeek).getOnSeekBarChangeListener().onStopTrackingTouch(smallSeek);
        // The latest dialog must close before the shown image is compared.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Bitmap does not override equals, so this asserts that the very same object is still
        // shown.
        assertEquals(Glob.bit, shown(small, R.id.main_img));
    }

    @Test
    public void saveWritesPngOrJpgAndOpensShareOrAddBackground() throws Exception {
        // The save dialog's choices are only reachable once the ads are out of the way.
        FeatherActivity feather = feather();
        // The ad chain has answered no fill by now: Save opens the choice at once.
        // High: 60 % of the 400 x 400 crop.
        File png = save(feather, R.id.btn_save_png, R.id.btn_save_png);
        assertTrue(png.getName().matches("Photo_\\d+\\.png"));
        assertEquals("Auto Photo Cut Paste", png.getParentFile().getName());
        Bitmap p = BitmapFactory.decodeFile(png.getPath());
        // 0.6 x 400 = 240 on each side.
        assertEquals(240, p.getWidth());
        assertEquals(240, p.getHeight());
        // PNG keeps alpha: the corner stays fully transparent while the centre is blue.
        assertEquals(0, Color.alpha(p.getPixel(10, 10)));
        assertEquals(Color.BLUE, p.getPixel(120, 120));
        Intent share = shadowOf(feather).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(png.getPath(), share.getStringExtra("path"));
        // A PNG save asks the share screen to show the tile.
        assertTrue(share.getBooleanExtra("showTbg", false));

        // Later saves from the same screen: Normal is 40 %, add background the crop's full size.
        File jpg = save(feather, R.id.btn_save_jpg, R.id.btn_save_jpg);
        assertTrue(jpg.getName().matches("Photo_\\d+\\.jpg"));
        Bitmap j = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(160, j.getWidth());
        // JPEG is lossy and has no alpha, so colours are checked within a tolerance; the
        // transparent corner comes out white.
        assertTrue(near(Color.WHITE, j.getPixel(10, 10)));
        assertTrue(near(Color.BLUE, j.getPixel(80, 80)));
        // For the 160 px image this counts pixels from x 80 and y 120 to the edges whose red
        // channel is under 200.
        assertTrue("logo in the corner", darkPixels(j, j.getWidth() / 2, j.getHeight() - 40) > 0);
        share = shadowOf(feather).getNextStartedActivity();
        assertEquals(jpg.getPath(), share.getStringExtra("path"));
        // A JPEG save does not ask for the tile.
        assertFalse(share.getBooleanExtra("showTbg", true));

        // 0 skips the second click: adding a background opens no resolution dialog.
        File bg = save(feather, R.id.btn_add_bg, 0);
        assertTrue(bg.getName().endsWith(".png"));
        // The background file keeps the crop's full 400 px width.
        assertEquals(400, BitmapFactory.decodeFile(bg.getPath()).getWidth());
        assertEquals(AddBackgroundActivity.class.getName(),
                shadowOf(feather).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareShowsTheSavedFileAndItsButtonsOpenChooserHomeAndMore() throws Exception {
        // 800 x 400, a 2:1 picture.
        File file = savedFile(800, 400);
        ShareActivity share = share(file.getPath());
        // A dialog is showing as soon as the share screen opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SubsamplingScaleImageView image = share.findViewById(R.id.image);
        int sw = share.getResources().getDisplayMetrics().widthPixels;
        assertTrue(image.hasImage());
        // The shown source is scaled to the screen width with the same 2:1 shape: for a width of
        // 480 it would be 480 x 240.
        assertEquals(sw, image.getSWidth());
        assertEquals(sw / 2, image.getSHeight());

        share.findViewById(R.id.btn_share).performClick();
        // Polls, because the chooser need not be recorded by the time the click returns.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The picture goes out as a file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(Glob.MORE_APPS), more.getData());

        share.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tests the CLEAR_TOP bit in the flags.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());

        // A '#' in the name ends the path of a parsed Uri, so the resampler fails: the file is decoded directly.
        File hash = new File(dir(), "Photo #1.png");
        // Renames a fresh 100 x 100 file to a name with a '#'.
        assertTrue(savedFile(100, 100).renameTo(hash));
        assertTrue(((SubsamplingScaleImageView) share(hash.getPath()).findViewById(R.id.image)).hasImage());
    }

    @Test
    public void ratingPanelHighlightsTheChoiceAndItsTabsRecordFeedbackThenOpenMailOrStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the stored feedback so the rating panel is shown on this screen.
        app.getSharedPreferences("WatermarkPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        ShareActivity share = share(savedFile(100, 100).getPath());
        assertEquals(View.VISIBLE, share.findViewById(R.id.lay_helpFeedback).getVisibility());

        share.findViewById(R.id.lay_bad).performClick();
        assertEquals(R.drawable.bad_2, bg(share, R.id.img_b));
        assertEquals(View.VISIBLE, share.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.lay_instructions).getVisibility());
        // Choosing Excellent swaps the highlight back from Bad and swaps the panels too.
        share.findViewById(R.id.lay_excellent_Hide).performClick();
        assertEquals(R.drawable.ecellent_2, bg(share, R.id.img_e));
        assertEquals(R.drawable.bad, bg(share, R.id.img_b));
        assertEquals(View.GONE, share.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.lay_UseExcellent).getVisibility());

        share.findViewById(R.id.lay_TabBad).performClick();
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Opening the mail tab records feedBack in WatermarkPrefs.
        assertTrue(app.getSharedPreferences("WatermarkPrefs", Context.MODE_PRIVATE).getBoolean("feedBack", false));
        share.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this app's package in its query.
        assertEquals("id=" + app.getPackageName(), store.getData().getQuery());
        // Feedback given: the next share screen leaves the panel out.
        ShareActivity again = share(savedFile(100, 100).getPath());
        assertEquals(View.GONE, again.findViewById(R.id.lay_helpFeedback).getVisibility());
    }

    /** FeatherActivity as the eraser's save leaves it: Glob.bit = cut-out, Glob.bitmap = the crop and its file. */
    private static FeatherActivity feather() throws Exception {
        // Fills the statics FeatherActivity reads, then writes the crop to a real PNG file that
        // selectedImageUri points to.
        EraserActivity1.curBgType = 1;
        EraserActivity1.bitmap = Glob.bit = cutOut(200);
        Glob.bitmap = solid(400, Color.BLUE);
        File crop = new File(dir(), ".temp/crop.png");
        // The .temp folder is created here if it does not exist.
        crop.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Glob.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EraserActivity1.selectedImageUri = Uri.fromFile(crop);
        FeatherActivity a = Robolectric.buildActivity(FeatherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeatherActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Save, then the button of the save dialog and (unless 0) of the resolution dialog. */
    private static File save(FeatherActivity a, int choice, int resolution) throws Exception {
        // listFiles returns null for a missing folder; an empty array keeps removeAll below
        // working.
        List<File> before = Arrays.asList(dir().listFiles() == null ? new File[0] : dir().listFiles());
        a.findViewById(R.id.save_image_btn).performClick();
        click(choice);
        if (resolution != 0) click(resolution);
        // Waits until the next screen has been started, then reads the folder.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        List<File> added = new ArrayList<>(Arrays.asList(dir().listFiles()));
        added.removeAll(before);
        // Exactly one new file per save; the timestamp in each name keeps saves apart.
        assertEquals(1, added.size());
        return added.get(0);
    }

    private static File dir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Auto Photo Cut Paste");
    }

    private static void click(int id) {
        // The latest dialog must be showing, and the tapped button must close it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        assertFalse(d.isShowing());
    }

    private static ShareActivity share(String path) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", path).putExtra("showTbg", true);
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** A PNG where FeatherActivity puts its files (the path has spaces and no scheme). */
    private static File savedFile(int w, int h) throws Exception {
        dir().mkdirs();
        // nanoTime keeps names distinct across quick calls and matches the Photo_ digits pattern.
        File f = new File(dir(), "Photo_" + System.nanoTime() + ".png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A size x size bitmap: the middle half opaque red, the rest transparent. */
    private static Bitmap cutOut(int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // For 200 the square runs from 50 to 150; for 40, from 10 to 30.
        new Canvas(b).drawRect(size / 4f, size / 4f, size * 3 / 4f, size * 3 / 4f, red);
        return b;
    }

    private static Bitmap solid(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Bitmap shown(Activity a, int id) {
        // Expects the image view to hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int bg(Activity a, int id) {
        // The resource id the Robolectric shadow remembers the background drawable was loaded
        // from.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int semiTransparent(Bitmap b, int y) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            int alpha = Color.alpha(b.getPixel(x, y));
            // Counts only pixels that are neither clear nor opaque.
            if (alpha > 0 && alpha < 255) n++;
        }
        return n;
    }

    private static int darkPixels(Bitmap b, int left, int top) {
        int n = 0;
        for (int y = top; y < b.getHeight(); y++)
            for (int x = left; x < b.getWidth(); x++) if (Color.red(b.getPixel(x, y)) < 200) n++;
        return n;
    }

    private static boolean near(int expected, int actual) {
        // Each colour channel may differ by at most 11; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition gets 20 seconds before the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause lets other threads finish; idling then runs whatever they posted to the
            // main looper.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
