/*
 * Resolves the launcher activity from the package manager as a launch does, builds it, and draws
 * its window's decor view into a PNG under target. It then checks that the intro's Start button
 * finishes the screen and starts SplashActivity1, and that the splash, shown without a Start
 * button, starts StartActivity only after two seconds of main-looper time and then finishes.
 */
package com.elrovik.autophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: resolves the manifest's launcher as Android does, starts it and writes the
 * screen it shows to target/launcher-screen.png (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void firstLaunchShowsIntroThenLaterLaunchesSplashIntoStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest's MAIN and LAUNCHER entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View decor = intro.getWindow().getDecorView();
        // The decor has been laid out by setup; createBitmap throws for a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target", "launcher-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher " + launcher.getSimpleName() + " drawn to " + png.getAbsolutePath());

        // First launch: the intro's Start ends it and opens the launcher again.
        assertTrue(intro.findViewById(R.id.start).performClick());
        assertTrue(intro.isFinishing());
        Intent again = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashActivity1.class.getName(), again.getComponent().getClassName());

        // Later launches skip the intro: the splash opens the start screen.
        Activity splash = Robolectric.buildActivity(SplashActivity1.class, again).setup().get();
        assertNull(splash.findViewById(R.id.start));
        // Nothing is started before the clock is advanced.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Two seconds of looper time run the splash's delayed start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertNotNull(start);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
