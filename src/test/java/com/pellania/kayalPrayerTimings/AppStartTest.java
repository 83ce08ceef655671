/*
 * Runs the real launch path rather than naming activities outright. The launcher comes from the
 * manifest, and each next screen comes from the intent the previous one started. Robolectric's
 * main looper is moved on by hand between them. NATIVE graphics mode lets the decor view draw real
 * pixels into the bitmap.
 */
package com.pellania.kayalPrayerTimings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity,
 * lets the splash pass, follows it to Salah_timings, prints today's page and saves a picture of
 * the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity; otherwise this intent is null and the
        // next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the splash's timer is
        // posted.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // One second of main-looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        // Robolectric records started activities without creating them, so the next screen is
        // built from the recorded intent.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Page 0 of the pager is today's page.
        View page = TestTimes.page(main, 0);
        String[] lines = {TestTimes.text(page, R.id.id_date1), TestTimes.text(page, R.id.id_hijri),
                "Subuh   " + TestTimes.text(page, R.id.id_subuh), "Sunrise " + TestTimes.text(page, R.id.id_sunrise),
                "Luhar   " + TestTimes.text(page, R.id.id_luhar), "Asar    " + TestTimes.text(page, R.id.id_asar),
                "Magrib  " + TestTimes.text(page, R.id.id_magrib), "Isha    " + TestTimes.text(page, R.id.id_isha),
                TestTimes.text(page, R.id.nxtwaqthHours)};
        for (String line : lines) {
            System.out.println(line);
        }

        View screen = main.getWindow().getDecorView();
        // Sized to the laid-out decor view. A width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target/ is missing, FileOutputStream
        // throws and the test fails.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        // The screen class is checked only after the picture is written, so the picture exists
        // even when this check fails.
        assertEquals(Salah_timings.class, main.getClass());
    }
}
