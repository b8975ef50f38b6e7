package com.dalnono.pronto.fragment.call;

import android.app.Activity;
import android.view.View;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.view.CallControlView;

import java.util.function.BooleanSupplier;

/** What a person does on the dialer and the call screen. */
public final class CallSteps {

    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    private CallSteps() {
    }

    /** Opens the dialer tab and presses the digits on its pad. */
    public static void dial(Activity home, String digits) {
        openTab(home, R.id.tab_dialpad);
        press(home, digits);
    }

    /** Taps a tab of the bottom bar; the screens cross-fade over the next frames drawn. */
    public static void openTab(Activity home, int tabId) {
        Host.click(home, tabId);
        Host.frames(home, 3);
    }

    /** Presses the digits on the dialpad shown. */
    public static void press(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            Host.click(activity, DIGITS[digit - '0']);
        }
    }

    /** Hangs up the app's call, if one goes on: a call left going would go on into the next test's process. */
    public static void endCall() {
        Call call = ProntoService.getService().getSipModule().getCurrentCall();
        if (call != null) {
            call.getCallAgent().hangup();
        }
        Host.settle();
    }

    /** Lets the app run until the condition holds: the audio thread works in real time (at most 20 rounds). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            Host.idle();
        }
    }

    /** Taps a button of the call controls. */
    public static void control(Activity call, CallControlView.CallControl control) {
        CallControlView controls = call.findViewById(R.id.call_control);
        controls.findViewWithTag(control).findViewById(R.id.icon).performClick();
        Host.idle();
    }

    /** Taps the view with this id in the row (or other group) that shows the text. */
    public static void tap(Activity activity, String text, int id) {
        View view = Host.shown(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        Host.idle();
    }
}
