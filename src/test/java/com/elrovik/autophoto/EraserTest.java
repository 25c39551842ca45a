package com.elrovik.autophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The eraser screen started as the crop screen starts it, its tools driven through its own
 * buttons and touches on the DrawingView (the target sits 75 px above the finger, radius 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {

    private static final int DARK = Color.rgb(200, 0, 0);
    private EraserActivity1 activity;
    private DrawingView dv;
    /** The picture's box in the view: left, top and pixels per picture unit (the picture is 200x100). */
    private float left, top, scale;

    @Test
    public void autoFollowsThresholdUndoRedoAndSaveMasksTheCutOut() throws Exception {
        start();
        click(R.id.auto_btn_rel);
        stroke(50, 50);
        waitFor(() -> !dv.pd.isShowing());
        // Threshold 30: red only (the dark red half differs by 55).
        assertEquals(0, alpha(50, 50));
        assertEquals(0, alpha(5, 5));
        // The red border too: the import scaled the picture onto a transparent margin, so it is partly transparent.
        for (int i = 10; i < 90; i += 10) {
            assertEquals(0, alpha(-1 / scale, i));
            assertEquals(0, alpha(i, -1 / scale));
        }
        assertEquals(DARK, pixel(150, 50));
        assertEquals("1", text(R.id.txt_undo));
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());

        // The seek bar re-runs the same auto erase: threshold 80 takes both halves, 10 only red again.
        threshold(70);
        assertEquals(0, alpha(150, 50));
        assertEquals(0, alpha(50, 50));
        threshold(0);
        assertEquals(DARK, pixel(150, 50));
        assertEquals(0, alpha(50, 50));
        assertEquals("1", text(R.id.txt_undo));

        click(R.id.btn_undo);
        waitFor(() -> text(R.id.txt_redo).equals("1"));
        assertEquals(Color.RED, pixel(50, 50));
        assertEquals("0", text(R.id.txt_undo));
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        click(R.id.btn_redo);
        waitFor(() -> text(R.id.txt_redo).equals("0"));
        assertEquals(0, alpha(50, 50));
        assertEquals("1", text(R.id.txt_undo));

        // Save: the original masked by the edit, at the imported picture's size.
        click(R.id.save_image_btn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = Glob.bit;
        int w = out.getWidth(), h = out.getHeight();
        assertEquals(2 * h, w);
        assertEquals(0, Color.alpha(out.getPixel(w / 4, h / 2)));
        assertEquals(0, Color.alpha(out.getPixel(3, 3)));
        assertEquals(DARK, out.getPixel(w * 3 / 4, h / 2));
        assertEquals(DARK, out.getPixel(w - 4, h - 4));
    }

    @Test
    public void eraseAndRestoreBrushesZoomDoesNotEdit() throws Exception {
        start();
        click(R.id.erase_btn_rel);
        // A horizontal stroke across the red half at y 50; the brush is 20 view pixels round.
        stroke(20, 50, 50, 50, 80, 50);
        float r = 20 / scale;
        for (int x = 20; x <= 80; x += 10)
            assertEquals(0, alpha(x, 50));
        assertEquals(0, alpha(20, 50 - r + 3));
        assertEquals(Color.RED, pixel(50, 50 - r - 3));
        assertEquals(Color.RED, pixel(20 - r - 3, 50));
        assertEquals(DARK, pixel(150, 50));
        assertEquals("1", text(R.id.txt_undo));

        // Restore a dab at the stroke's right end: the original comes back there only.
        click(R.id.restore_btn_rel);
        stroke(80, 50);
        assertEquals(Color.RED, pixel(80, 50));
        assertEquals(Color.RED, pixel(80 - r + 3, 50));
        assertEquals(0, alpha(20, 50));
        assertEquals("2", text(R.id.txt_undo));

        // Zoom: touches on the picture no longer edit it.
        click(R.id.zoom_btn_rel);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 150, 50));
        stroke(150, 50, 150, 30);
        assertEquals(DARK, pixel(150, 50));
        assertEquals("2", text(R.id.txt_undo));
    }

    @Test
    public void lassoCutsInsideThenOutside() throws Exception {
        start();
        View offsetPanel = activity.findViewById(R.id.offset_seekbar_lay);
        click(R.id.lasso_btn_rel);
        // A closed square across both halves: nothing changes until a cut is chosen.
        stroke(60, 20, 140, 20, 140, 80, 60, 80);
        assertEquals(View.GONE, offsetPanel.getVisibility());
        assertEquals(Color.RED, pixel(30, 50));

        // "Cut inside" keeps what the line encloses and erases the rest.
        click(R.id.inside_cut_lay);
        assertEquals(View.VISIBLE, offsetPanel.getVisibility());
        assertEquals(0, alpha(30, 50));
        assertEquals(0, alpha(170, 50));
        assertEquals(0, alpha(100, 10));
        assertEquals(Color.RED, pixel(70, 30));
        assertEquals(DARK, pixel(130, 70));
        assertEquals("1", text(R.id.txt_undo));

        // "Cut outside" erases what a second line encloses and keeps the rest.
        stroke(80, 40, 120, 40, 120, 60, 80, 60);
        click(R.id.outside_cut_lay);
        assertEquals(0, alpha(90, 50));
        assertEquals(0, alpha(110, 50));
        assertEquals(Color.RED, pixel(70, 30));
        assertEquals(DARK, pixel(130, 70));
        assertEquals(0, alpha(30, 50));
        assertEquals("2", text(R.id.txt_undo));
    }

    /** Starts the screen as Crop2Activity does, past the tutorial, and waits for the DrawingView. */
    private void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the tutorial's end (or Skip) stores.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("needForTut", false).commit();
        Bitmap pic = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pic);
        c.drawColor(Color.RED);
        Paint p = new Paint();
        p.setColor(DARK);
        c.drawRect(100, 0, 200, 100, p);
        File crop = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Glob.picture = pic;
        Intent intent = new Intent(app, EraserActivity1.class).setData(Uri.fromFile(crop));
        activity = Robolectric.buildActivity(EraserActivity1.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RelativeLayout mainRel = activity.findViewById(R.id.main_rel);
        waitFor(() -> mainRel.getChildCount() == 2);
        dv = (DrawingView) mainRel.getChildAt(1);
        assertEquals(75, dv.getOffset());
        // Locate the picture (padded with a transparent margin and fitted at import).
        Bitmap b = dv.getFinalBitmap();
        int l = b.getWidth(), t = b.getHeight(), r = -1;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) == 255) {
                    l = Math.min(l, x);
                    t = Math.min(t, y);
                    r = Math.max(r, x);
                }
        left = l;
        top = t;
        scale = (r + 1 - l) / 200f;
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets go of the threshold seek bar at that progress, as the user does. */
    private void threshold(int progress) throws Exception {
        SeekBar bar = activity.findViewById(R.id.threshold_seekbar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> !dv.pd.isShowing());
    }

    /** A finger path whose target goes down, moves and lifts at the given picture points (x, y pairs). */
    private void stroke(float... pts) {
        int n = pts.length / 2;
        for (int i = 0; i < n; i++)
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, pts[2 * i], pts[2 * i + 1]);
        touch(MotionEvent.ACTION_UP, pts[2 * n - 2], pts[2 * n - 1]);
        ShadowLooper.idleMainLooper();
    }

    /** Touches the view so the target (75 px above the finger) is at picture point (x, y). */
    private boolean touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, left + x * scale, top + y * scale + 75, 0);
        return dv.dispatchTouchEvent(e);
    }

    private int pixel(float x, float y) {
        return dv.getFinalBitmap().getPixel(Math.round(left + x * scale), Math.round(top + y * scale));
    }

    private int alpha(float x, float y) {
        return Color.alpha(pixel(x, y));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
