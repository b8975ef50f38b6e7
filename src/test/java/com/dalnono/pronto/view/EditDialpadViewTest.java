/*
 * Drives EditDialpadView by clicking its key buttons in a Robolectric activity, then compares the
 * text shown in the peer view with the raw number. Digits are formatted for the set country, a
 * long press on 0 adds a plus for an international number, and star or hash input shows as typed.
 */
package com.dalnono.pronto.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnono.pronto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditDialpadViewTest {

    /**
     * Ordered by digit, so KEYS[d] is the button for d; press depends on this order.
     */
    private static final int[] KEYS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    @Test
    public void numbersAreFormattedForTheCountryAPlusForAnyAndOtherInputShowsAsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditDialpadView view = new EditDialpadView(activity);
        TextView shown = view.findViewById(R.id.peer);
        // With "gb", 02079460000 shows as 020 7946 0000 while getCurrentNumber keeps the bare
        // digits.
        view.setCountryCode("gb");

        press(view, "02079460000");
        assertEquals("020 7946 0000", shown.getText().toString());
        assertEquals("02079460000", view.getCurrentNumber());

        view.clearText();
        // The long press on 0 starts the number with a plus, so 12125551234 formats under country
        // code 1.
        view.findViewById(R.id.button_0).performLongClick();
        press(view, "12125551234");
        assertEquals("+1 212-555-1234", shown.getText().toString());

        // Typed on the soft keyboard, the number stays raw and is formatted again.
        view.clearText();
        press(view, "0207946000");
        // Switches to the soft keyboard, where the peer view is edited directly; the appended 0
        // completes the eleven digits.
        view.onToggleKbClick();
        ((EditText) shown).getText().append("0");
        assertEquals("02079460000", view.getCurrentNumber());
        assertEquals("020 7946 0000", shown.getText().toString());
        view.onToggleKbClick();

        view.clearText();
        view.findViewById(R.id.button_star).performClick();
        view.findViewById(R.id.button_hash).performClick();
        press(view, "06");
        view.findViewById(R.id.button_hash).performClick();
        assertEquals("*#06#", shown.getText().toString());
    }

    private static void press(EditDialpadView view, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character into its index, so only the characters 0 to 9 fall
            // inside KEYS.
            view.findViewById(KEYS[digit - '0']).performClick();
        }
    }
}
