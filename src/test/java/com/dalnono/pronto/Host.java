package com.dalnono.pronto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric as the app's device: launches activities from the intents the app starts, lets the main looper and the
 * app's worker threads run, and reads what the screen shows.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities stopped because another one was started in front of them. */
    private static final List<ActivityController<? extends Activity>> covered = new ArrayList<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity and follows the activities it starts. */
    public static Activity launch() {
        closeAll();
        DeviceAudio.install();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the activity the intent names, then follows the activities started from it. */
    public static Activity start(Intent intent) {
        open(intent);
        return settle();
    }

    /** Runs the main looper and worker threads until the app is idle, opening each activity it starts. */
    public static Activity settle() {
        for (int round = 0; round < 50; round++) {
            idle();
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    close(controller);
                }
            }
            // As on a device, the activity below one that finished comes back to the front.
            if (!stack.isEmpty() && covered.remove(stack.get(stack.size() - 1))) {
                stack.get(stack.size() - 1).restart().resume();
            }
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null) {
                idle();
                if (shadowOf(app()).peekNextStartedActivity() == null
                        && stack.stream().noneMatch(controller -> controller.get().isFinishing())) {
                    break;
                }
                continue;
            }
            open(next);
        }
        return top();
    }

    /** Lets queued and delayed work of the main looper and the app's worker threads run. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the app to the background as the home button does: the activity in front is paused and stopped. */
    public static void background() {
        Activity front = top();
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == front) {
                controller.pause().stop();
            }
        }
        idle();
    }

    /** The activity in front: the last one started that has not finished. */
    public static Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Starts the manifest's launcher activity as launch() does, but returns it as it first shows: settle() goes on. */
    public static Activity launchFirst() {
        closeAll();
        open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return stack.get(stack.size() - 1).get();
    }

    /**
     * A new start of the app as after its process died: every activity is closed and the app's services are made anew
     * (ShadowDeviceContext.restartServices); launch() then starts it.
     */
    public static void restart() {
        closeAll();
        ShadowDeviceContext.restartServices();
        idle();
    }

    private static void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            // A previous test's activities belonged to its own process, which is gone with them.
            if (stack.get(i).get().getApplication() == app()) {
                close(stack.get(i));
            }
        }
        stack.clear();
        covered.clear();
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int flags = intent.getFlags();
            boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TOP;
            Activity current = top();
            // Clearing the task makes a new instance even of a singleTop activity.
            if (current != null && current.getClass() == type && singleTop && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            int from = stack.size();
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                from = 0;
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass() == type) {
                        from = i;
                    }
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (i >= from || controller.get().isFinishing()) {
                    close(controller);
                } else if (controller.get() == current) {
                    controller.pause().stop();
                    covered.add(controller);
                }
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        stack.remove(controller);
        covered.remove(controller);
    }

    /** Signs in from the launcher as the stand-in server's account user@mail.example, as a person types it. */
    public static Activity signIn(String user) {
        Activity login = launch();
        type(login, R.id.edittext_host_address, "mail.example");
        type(login, R.id.edittext_username, user);
        type(login, R.id.edittext_password, user + "-pass");
        click(login, R.id.button_sign_in);
        return settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The shown text view under root that shows this text (an empty field by its hint, as texts() reads it), or null. */
    public static TextView shown(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && texts(root).contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text the screen shows as a person does: the clickable view that holds it (a row, a button). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text shown under root (one part of the screen) as tap(activity, text) does. */
    public static void tap(View root, String text) {
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The texts the screen shows: each shown text view's text, and an empty field's hint. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under root (one part of the screen), as texts(activity) reads them. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = text.getHint();
            }
            if (shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window as the device does each frame (Robolectric draws none), so views that run an
     * animation from onDraw move on; between frames it lets the app run (idle), so the animation's time passes.
     */
    public static void frames(Activity activity, int count) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            root.draw(new Canvas(bitmap));
            idle();
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
