package com.dalnono.pronto;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The README's start command: runs the app on Robolectric as a device (a phone screen) would and reports each screen
 * that shows: the launcher's first frame, then the screen the app settles on. Screenshots go to the build directory
 * (target/ unless -Dbuild.dir names another), drawn with the graphics mode that -Drobolectric.graphicsMode names.
 * Not a test (surefire runs it only when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The test classes' directory is in the build directory.
        File build = new File(StartApp.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
        report(Host.launchFirst(), new File(build, "splash.png"));
        report(Host.settle(), new File(build, "screen.png"));
    }

    private static void report(Activity activity, File screenshot) throws Exception {
        Host.screenshot(activity, screenshot);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }
}
