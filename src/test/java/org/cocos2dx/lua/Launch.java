/*
 * start clears the static instance field of six singletons through reflection and empties the
 * captured output. It then sends System.out both to a buffer and to the real console, and checks
 * that the package's launch intent names AppActivity. Finally it builds the activity through its
 * full start-up sequence. Tests read the buffer through printed and wait for background work with
 * await.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts AppActivity as Android's launcher does, with the app's singletons new, and keeps what is printed. */
public final class Launch {
    private static final PrintStream console = System.out;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public static AppActivity start() throws Exception {
        for (String name : new String[] { "app.ui.LoadingAnimator", "app.pay.VersionCache", "app.pay.ResourceUpdater",
                "net.FileDownloader", "app.pay.ChargeManager", "app.pay.PayVerifier" }) {
            // Each named class must declare a static field called instance; a missing class or
            // field throws and stops the launch.
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        printed.reset();
        // Every start wraps the console saved at class load, so repeated starts never chain one
        // copy into another.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                console.write(b);
            }
        }, true));
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so AppActivity.onCreate has
        // run before the activity is returned.
        return Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    public static String printed() {
        return printed.toString();
    }

    /** Runs the main looper until done holds, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // done is checked before each round, so a condition that already holds returns at once.
        // Each round sleeps 20 ms and then runs the queued main-looper work.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check turns a timeout into a test failure.
        assertTrue(done.getAsBoolean());
    }
}
