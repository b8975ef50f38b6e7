package com.dalnono.pronto;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: runs the app on Robolectric as a device would and reports the screen that shows.
 * Not a test (surefire runs it only when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        File screenshot = new File(System.getProperty("screenshot", "target/screen.png"));
        Host.screenshot(activity, screenshot);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }
}
