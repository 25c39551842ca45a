/*
 * Robolectric tests of the video list screen and the frame screen it opens, run with native
 * graphics so real bitmaps decode. The nested provider answers media store queries from a static
 * row list that storeVideo fills, while storeVideo and start also give the metadata retriever each
 * path's video flag and duration. video() encodes real clips with JCodec whose colour changes
 * every ten frames, so a grabbed frame's colour tells its time. Since frame grabs and saves run
 * off the main thread, the tests alternate idling the main looper with short sleeps until the
 * expected dialog or activity appears.
 */
package com.elrovik.autophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The video list, playback across pause/resume and the frame grab, on videos made with JCodec. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    private static final int W = 64, H = 48;
    /** One colour per ten frames (100 fps, so per 100 ms); neighbours differ strongly in blue. */
    private static final int[] COLOURS = new int[12];

    static {
        for (int i = 0; i < COLOURS.length; i++) {
            // Red rises by 20 and green falls by 18 per step, while blue alternates 50 and 200, so
            // every index gives a distinct colour; for example, index 5 is rgb(120, 140, 200) and
            // index 11 is rgb(240, 32, 200), so each channel stays within 0..255.
            COLOURS[i] = Color.rgb(20 + 20 * i, 230 - 18 * i, i % 2 == 0 ? 50 : 200);
        }
    }

    /** The device's media store: rows of {path, date taken}, returned in the sort order asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test and the provider instance share it; each row is {String path, Long
         * dateTaken}, and the first test clears it before use.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * The last cursor handed out, kept so a test can check that the screen closed it.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Object[]> sorted = new ArrayList<>(rows);
            // Any other sort order, or none, leaves the rows in insertion order; a trailing "DESC"
            // gives newest first.
            if (sort != null && sort.startsWith(MediaStore.Video.Media.DATE_TAKEN)) {
                Comparator<Object[]> byDate = Comparator.comparing(r -> (Long) r[1]);
                sorted.sort(sort.endsWith("DESC") ? byDate.reversed() : byDate);
            }
            // Only the DATA column is returned, and selection and projection are ignored, so every
            // stored row reaches the screen and any filtering happens outside the provider.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA});
            for (Object[] row : sorted) {
                cursor.addRow(new Object[] {row[0]});
            }
            return last = cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoListShowsNewestPlayableVideosAndTapOpensFrameScreen() {
        // Registered under the media store authority, so the screen's media store queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.rows.clear();
        ActivityController<GetAllVideos> controller = Robolectric.buildActivity(GetAllVideos.class).setup();
        GetAllVideos list = controller.get();
        // With no rows, the no-video text shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_video).getVisibility());

        // Videos arrive while the list is in the background: the next resume scans the store again.
        controller.pause();
        String dir = "/storage/emulated/0/DCIM/";
        storeVideo(dir + "old.mp4", 1, "yes");
        storeVideo(dir + "new.mov", 3, "yes");
        storeVideo(dir + "sound.mp4", 4, "no");
        storeVideo(dir + "clip.avi", 5, "yes");
        storeVideo(dir + "mid.m4v", 2, "yes");
        controller.resume();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, list.findViewById(R.id.txt_no_video).getVisibility());
        GridView grid = list.findViewById(R.id.gallery_grid);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((Uri) grid.getAdapter().getItem(i)).getPath());
        }
        // Newest first by date taken (3, 2, 1); sound.mp4 (date 4, flagged as having no video) and
        // clip.avi (date 5) are left out of the list.
        assertEquals(Arrays.asList(dir + "new.mov", dir + "mid.m4v", dir + "old.mp4"), shown);
        assertEquals(3, grid.getChildCount());
        // The screen closed the cursor after reading it.
        assertTrue(MediaStoreProvider.last.isClosed());

        // Position 1 in the list above is mid.m4v.
        assertTrue(grid.performItemClick(grid.getChildAt(1), 1, 1));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ExtractBGFromVideo.class.getName(), next.getComponent().getClassName());
        // The chosen path travels in the "path" extra, the same key start() uses.
        assertEquals(dir + "mid.m4v", next.getStringExtra("path"));
    }

    @Test
    public void playbackLoopsAndKeepsItsPositionAcrossPauseAndResume() throws Exception {
        // Twelve colours of ten frames at 100 fps make 120 frames, or 1200 ms, matching the
        // duration given to start.
        String path = video("play.mp4", 12, Codec.H264);
        ActivityController<ExtractBGFromVideo> controller = start(path, "1200");
        PlayerView view = controller.get().findViewById(R.id.player_view);
        // Idling with a time advances the clock that the player's position follows, so at least
        // 700 ms have played.
        idle(700);
        long played = view.getPlayer().getCurrentPosition();
        assertTrue(played >= 700);
        controller.pause();
        idle(500);
        controller.resume();
        // The 500 ms spent paused added nothing: pause stops playback and resume carries on from
        // the same position.
        assertEquals(played, view.getPlayer().getCurrentPosition());
        // With played at 700, the position reaches 1300; that is past 1200, so it wraps to 100,
        // which equals played + 600 - 1200.
        idle(600);
        // Past the end of the 1200 ms video: it plays on from the start.
        assertEquals(played + 600 - 1200, view.getPlayer().getCurrentPosition());
    }

    @Test
    public void frameGrabShowsFramesAroundPlaybackAndGetSavesTheChosenOneForCrop() throws Exception {
        // Cleared so the assertNotNull check below proves this grab set it.
        Glob.bit = null;
        String path = video("grab.mp4", 12, Codec.H264);
        ExtractBGFromVideo screen = start(path, "1200").get();
        // At 550 ms playback is in frames 50..59, which carry colour 5.
        idle(550);
        assertTrue(screen.findViewById(R.id.btn_frame).performClick());

        // 100 fps: steps of ten frame periods (100 ms), five each side of the play position -> colours 0..10.
        Dialog frames = waitForDialog(R.id.pager_item);
        DetailViewPager1 pager = frames.findViewById(R.id.pager_item);
        assertEquals(11, pager.getAdapter().getCount());
        // The pager opens on the centre frame, index 5 of 11, which is the frame at the play
        // position.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(11, ((ViewGroup) frames.findViewById(R.id.layoutDots)).getChildCount());
        // The title gives the frame size as width*height, here "(64*48)".
        assertEquals(screen.getString(R.string.captured_frame) + " (" + W + "*" + H + ")",
                ((TextView) frames.findViewById(R.id.txt_width)).getText().toString());

        assertTrue(frames.findViewById(R.id.btn_get).performClick());
        Intent crop = null;
        // Polls for up to 20 s of wall time, running the main looper each pass, until the save
        // started the crop activity.
        for (long end = System.currentTimeMillis() + 20000; crop == null; Thread.sleep(10)) {
            assertTrue("no crop screen", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            crop = shadowOf(screen).getNextStartedActivity();
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Auto Photo Cut Paste/.temp/Photo_temp.jpg");
        assertEquals(Crop2Activity.class.getName(), crop.getComponent().getClassName());
        assertEquals(saved.getPath(), crop.getData().getPath());
        Bitmap frame = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(W, frame.getWidth());
        assertEquals(H, frame.getHeight());
        // The centre pixel of the saved frame is colour 5, within assertColour's tolerance for the
        // encode and decode round trip.
        assertColour(COLOURS[5], frame.getPixel(W / 2, H / 2));
        assertNotNull(Glob.bit);
        assertColour(COLOURS[5], Glob.bit.getPixel(W / 2, H / 2));
    }

    @Test
    public void grabPastTheLastFrameOpensOnFrameZeroAndUndecodableVideoShowsNoFrameDialog() throws Exception {
        // 1 s of video in a file the device's player times at 1.5 s (an audio track outlasting it).
        String path = video("short.mp4", 10, Codec.H264);
        ExtractBGFromVideo screen = start(path, "1500").get();
        idle(1200);
        // The centre is held at the video's end (1000 ms), past its last frame: only the five frames
        // before it decode, so the centre's index (5) equals the number of frames.
        assertTrue(screen.findViewById(R.id.btn_frame).performClick());
        Dialog frames = waitForDialog(R.id.pager_item);
        DetailViewPager1 pager = frames.findViewById(R.id.pager_item);
        assertEquals(5, pager.getAdapter().getCount());
        // A centre index of 5 has no page among 5, so the pager opens on page 0.
        assertEquals(0, pager.getCurrentItem());
        ViewGroup dots = frames.findViewById(R.id.layoutDots);
        assertEquals(5, dots.getChildCount());
        // The first dot, for the page shown, is drawn black.
        assertEquals(Color.BLACK, ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        // A file stands where the app's folder goes: Get says so, closes its dialog and opens no crop.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Auto Photo Cut Paste").createNewFile());
        assertTrue(frames.findViewById(R.id.btn_get).performClick());
        // The dialog shown while saving; it should close by itself when the save fails.
        Dialog saving = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 20000; saving.isShowing(); Thread.sleep(10)) {
            assertTrue("dialog left open", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(screen.getString(R.string.directory_error), ShadowToast.getTextOfLatestToast());
        // No crop activity was started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // A track in a codec the retriever cannot decode: no frame at all.
        String prores = video("prores.mp4", 3, Codec.PRORES);
        ExtractBGFromVideo other = start(prores, "300").get();
        // Without idling, the play position is still at the start.
        assertTrue(other.findViewById(R.id.btn_frame).performClick());
        // The OK button marks the no-frame dialog, which is distinct from the pager of frames.
        Dialog none = waitForDialog(R.id.ok_btn);
        assertTrue(none.findViewById(R.id.ok_btn).performClick());
        assertFalse(none.isShowing());
    }

    @Test
    public void cancelWhileFetchingEndsTheGrabWithoutErrorOrDialog() throws Exception {
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on worker threads are recorded here instead of reaching the runner;
        // the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        try {
            ExtractBGFromVideo screen = start(video("cancel.mp4", 12, Codec.H264), "1200").get();
            idle(550);
            // The grab waits behind this on AsyncTask's serial executor until Cancel is handled.
            CountDownLatch cancelled = new CountDownLatch(1);
            // Occupies the serial executor's one running slot, so the grab cannot start until the
            // latch opens.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    cancelled.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            assertTrue(screen.findViewById(R.id.btn_frame).performClick());
            AlertDialog fetching = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(fetching.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
            // Handles the cancel on the main thread before the grab is let run.
            ShadowLooper.idleMainLooper();
            // Releases the blocker; the grab then runs after it has already been cancelled.
            cancelled.countDown();
            // This runs once the grab has ended.
            CountDownLatch ended = new CountDownLatch(1);
            // The serial executor runs tasks in order, so this latch opens only after the grab
            // task has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
            assertTrue(ended.await(20, TimeUnit.SECONDS));
            // Allows time for anything the worker posted to reach the main looper, which idle then
            // runs.
            Thread.sleep(200);
            idle(100);
            assertEquals(null, uncaught.get());
            // The fetching dialog, and any dialog the grab might have shown, is closed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    private static void storeVideo(String path, long dateTaken, String hasVideo) {
        MediaStoreProvider.rows.add(new Object[] {path, dateTaken});
        // The retriever reports this flag for the path, and the list uses it to tell whether a
        // file has a video track.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, hasVideo);
    }

    /** Opens the frame screen as the list does; the device's player reads the duration given. */
    private static ActivityController<ExtractBGFromVideo> start(String path, String playerDurationMs) {
        // The player reads this duration through the retriever, which may differ from the clip's
        // real length, as in the 1500 ms case.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, playerDurationMs);
        Intent intent = new Intent().putExtra("path", path);
        // setup() runs create, start and resume, so playback has begun by the time this returns.
        return Robolectric.buildActivity(ExtractBGFromVideo.class, intent).setup();
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within the period and advances the clock by it.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until a shown dialog holds the view (the grab decodes on a worker thread). */
    private static Dialog waitForDialog(int viewId) throws InterruptedException {
        // Uses a wall-clock deadline of 20 s, because the worker thread runs in real time and not
        // on the looper's clock.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The view id tells the dialog kinds apart, so a dialog still showing from an earlier
            // step is not mistaken for the one awaited.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        // fail throws, so the return below is never reached.
        fail("no dialog");
        return null;
    }

    /** A W x H video at 100 fps, 10 frames per colour, the i-th ten filled with COLOURS[i] (JCodec codes full-range YUV, read back as video range). */
    private static String video(String name, int colourCount, Codec codec) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        SeekableByteChannel out = NIOUtils.writableChannel(file);
        try {
            // Encodes at 100 frames per second in a MOV container, with no extra encoder settings.
            SequenceEncoder encoder = new SequenceEncoder(out, Rational.R(100, 1), Format.MOV, codec, null);
            for (int i = 0; i < colourCount; i++) for (int f = 0; f < 10; f++) {
                Picture picture = Picture.create(W, H, ColorSpace.RGB);
                byte[] rgb = picture.getPlaneData(0);
                // The RGB plane is interleaved at 3 bytes per pixel, and JCodec stores each sample
                // minus 128; for example, blue 200 is written as 72.
                for (int p = 0; p < rgb.length; p += 3) {
                    rgb[p] = (byte) (Color.red(COLOURS[i]) - 128);
                    rgb[p + 1] = (byte) (Color.green(COLOURS[i]) - 128);
                    rgb[p + 2] = (byte) (Color.blue(COLOURS[i]) - 128);
                }
                encoder.encodeNativeFrame(picture);
            }
            // Completes the container before the channel is closed in finally.
            encoder.finish();
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /**
     * Compares the red, green and blue channels and ignores alpha; a channel passes if it differs
     * by at most 25, so expected blue 200 accepts anything from 175 to 225.
     */
    private static void assertColour(int expected, int actual) {
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            int diff = Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff));
            assertTrue(String.format("colour %08x, expected %08x", actual, expected), diff <= 25);
        }
    }
}
