/*
 * Runs the app's launch path as a Robolectric test started from main(). It launches MainActivity
 * twice with a launcher intent, follows any hand-off the first screen makes, and prints the screen
 * that shows. It then starts the push service the app asked for and reports whether the device
 * reached the local PushServerStub. main() turns the JUnit result into the exit code, so any
 * failure or exception exits with 1 after its trace is printed.
 */
package com.welrozo.racing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.welrozo.push.HupuPushService;
import com.welrozo.pushserver.PushServerStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start command: runs the app under Robolectric as a phone's launcher does, twice, with the
 * stand-in push server up, and prints what shows. It does the device's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's id, which the push client connects with.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        // try-with-resources closes the server even when a launch or the wait throws.
        try (PushServerStub server = new PushServerStub(600)) {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, MainActivity.class);
            for (int launch = 1; launch <= 2; launch++) {
                Activity shown = Robolectric.buildActivity(MainActivity.class, launcherIntent).setup().get();
                // A finishing activity has handed off to another screen, as MainActivity does on
                // first launch when it opens the guide, so the next started intent is built and
                // shown instead.
                if (shown.isFinishing()) {
                    Intent next = shadowOf(shown).getNextStartedActivity();
                    shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                }
                System.out.println("Launch " + launch + ": " + describe(shown));
            }
            // The device starts the service that the app's soft start asked for.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(HupuPushService.class, service).create().startCommand(0, 1);
                // Moving the clock 1 ms makes work the service scheduled for now due when the main
                // looper idles.
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each
                // round; the result is printed, not asserted.
                for (int i = 0; i < 200 && !server.isConnected("launcher-device"); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            System.out.println("Push connected: " + server.isConnected("launcher-device"));
        }
    }

    private static String describe(Activity activity) {
        if (activity instanceof GuideActivity) {
            ViewFlipper pages = activity.findViewById(R.id.ViewFlipper);
            return "GuideActivity, page " + (pages.getDisplayedChild() + 1) + " of " + pages.getChildCount();
        }
        // Every screen other than the guide is read as a page whose WebView has view id 100.
        WebView page = activity.findViewById(100);
        return activity.getClass().getSimpleName() + ", showing " + shadowOf(page).getLastLoadedUrl();
    }
}
