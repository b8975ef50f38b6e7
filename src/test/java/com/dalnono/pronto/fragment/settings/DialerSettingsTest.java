/*
 * Checks the dialer settings screen against the VoIP settings the core stores. The first test
 * changes every control through the UI, then reads the saved settings through a new Remote sign-in
 * as alice. It then reopens the screen and expects the same values back. The second test writes
 * divert time ranges straight into the core and checks how the screen shows them. The private
 * helpers each handle one kind of widget, and select, enter and pickTime end with Host.idle so a
 * change is processed before the next step.
 */
package com.dalnono.pronto.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;

import cc.yarr.prontocore.voip.VoIPSettings;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRule;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRuleTo;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRuleWhen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DialerSettingsTest {

    @Test
    public void eachRuleIsSavedInTheCoreAndShownAgain() throws Exception {
        Activity home = SettingsScreens.open(R.id.button_item_dialer);

        select(home, R.id.spinner_voice_mail_after_timer, "45 sec");
        // Each click toggles a switch; the saved values below show after-timer and on-busy end up
        // off and on-error on.
        Host.click(home, R.id.voice_mail_after_switch);
        Host.click(home, R.id.voice_mail_onbusy_switch);
        Host.click(home, R.id.voice_mail_onerror_switch);
        Host.click(home, R.id.switch_simultaneous_ring);
        select(home, R.id.spinner_simultaneous_ring_timer, "5 sec");
        // The fork peer is typed and committed with the done action, see enter.
        enter(home, R.id.edit_simultaneous_ring_fork, "carol@mail.example");
        Host.click(home, R.id.switch_divert_calls);
        select(home, R.id.spinner_divert_calls_when, "Custom time");
        // The two picked times are saved as one range text, 08:30-18:15.
        pickTime(home, R.id.button_divert_calls_since, 8, 30);
        pickTime(home, R.id.button_divert_calls_till, 18, 15);
        select(home, R.id.spinner_divert_calls_to, "Another number");
        enter(home, R.id.edit_divert_calls_peer, "bob@mail.example");
        Host.click(home, R.id.switch_play_music_on_hold);
        select(home, R.id.spinner_incoming_calls_timer, "5 sec");
        Host.click(home, R.id.switch_incoming_calls);

        // A second sign-in as alice reads what the core holds, independent of the screen's own
        // state.
        VoIPSettings saved = Remote.signIn("alice").agent.getVoIP().getSettings();
        assertFalse(saved.getRuleMailOnTimer().getEnabled());
        assertEquals(45, saved.getRuleMailOnTimer().getTimeout());
        assertFalse(saved.getRuleMailOnBusy().getEnabled());
        assertTrue(saved.getRuleMailOnFailure().getEnabled());
        assertTrue(saved.getRuleForkOnTimer().getEnabled());
        assertEquals(5, saved.getRuleForkOnTimer().getTimeout());
        assertEquals("carol@mail.example", saved.getRuleForkOnTimer().getForkPeer());
        VoIPSettingsDivertRule divert = saved.getRuleDivert();
        assertTrue(divert.getEnabled());
        assertEquals(VoIPSettingsDivertRuleWhen.CustomTime, divert.getWhenDivert());
        assertEquals("08:30-18:15", divert.getCustomWhenTime());
        assertEquals(VoIPSettingsDivertRuleTo.Peer, divert.getDivertTo());
        assertEquals("bob@mail.example", divert.getDivertPeer());
        assertFalse(saved.getPlayMusicOnHold());
        assertEquals(5, saved.getAutoAcceptIncomingCallTimeout());
        assertFalse(saved.getIncomingCalls());

        // Leaving and reopening the screen makes it load every value again from the stored
        // settings.
        home.onBackPressed();
        Host.idle();
        Host.click(home, R.id.button_item_dialer);
        assertFalse(checked(home, R.id.voice_mail_after_switch));
        assertEquals("45 sec", selected(home, R.id.spinner_voice_mail_after_timer));
        assertFalse(checked(home, R.id.voice_mail_onbusy_switch));
        assertTrue(checked(home, R.id.voice_mail_onerror_switch));
        assertTrue(checked(home, R.id.switch_simultaneous_ring));
        assertEquals("5 sec", selected(home, R.id.spinner_simultaneous_ring_timer));
        assertEquals("carol@mail.example", text(home, R.id.edit_simultaneous_ring_fork));
        assertTrue(checked(home, R.id.switch_divert_calls));
        assertEquals("Custom time", selected(home, R.id.spinner_divert_calls_when));
        // The pickers show zero-padded hours, so 8:30 reads 08:30.
        assertEquals("08:30", text(home, R.id.picker_divert_calls_since));
        assertEquals("18:15", text(home, R.id.picker_divert_calls_till));
        assertEquals("Another number", selected(home, R.id.spinner_divert_calls_to));
        assertEquals("bob@mail.example", text(home, R.id.edit_divert_calls_peer));
        assertFalse(checked(home, R.id.switch_play_music_on_hold));
        assertEquals("5 sec", selected(home, R.id.spinner_incoming_calls_timer));
        assertFalse(checked(home, R.id.switch_incoming_calls));
    }

    @Test
    public void divertTimeRangeIsReadAsUtcHoursAndMinutes() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so converting the stored text to local time would move every
        // shown time; the expected values equal the stored text instead.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Activity home = SettingsScreens.open(R.id.button_item_dialer);
            VoIPSettingsDivertRule rule = Remote.signIn("alice").agent.getVoIP().getSettings().getRuleDivert();
            // Each row holds the stored text, the expected since and the expected till. An empty
            // text gives 00:00 for both. A missing start gives 00:00 since. 08:30- gives 00:00 for
            // both, so the start is dropped too. An unreadable 8h start becomes 00:00 while 17:00
            // is kept.
            String[][] ranges = {
                    {"22:05-06:40", "22:05", "06:40"},
                    {"", "00:00", "00:00"},
                    {"-17:00", "00:00", "17:00"},
                    {"08:30-", "00:00", "00:00"},
                    {"8h-17:00", "00:00", "17:00"},
            };
            for (String[] range : ranges) {
                rule.setCustomWhenTime(range[0]);
                // After saving in the core, the screen is left and reopened so it reads the new
                // range.
                rule.save();
                home.onBackPressed();
                Host.idle();
                Host.click(home, R.id.button_item_dialer);
                // The stored text is the failure message, so a failing row names its range.
                assertEquals(range[0], range[1], text(home, R.id.picker_divert_calls_since));
                assertEquals(range[0], range[2], text(home, R.id.picker_divert_calls_till));
            }
        } finally {
            // Restored in finally so later tests keep the default zone even when an assertion
            // fails.
            TimeZone.setDefault(deviceZone);
        }
    }

    /**
     * Selects the item matched by equals, so only String items can match; an item the spinner
     * lacks fails the test.
     */
    private static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static void enter(Activity activity, int id, String text) {
        // Types the text and then fires the done action on the field, as a keyboard would after
        // typing.
        Host.type(activity, id, text);
        ((EditText) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.idle();
    }

    /**
     * Clicking the row opens a time picker; the latest dialog gets the time and is confirmed with
     * its positive button.
     */
    private static void pickTime(Activity activity, int row, int hour, int minute) {
        Host.click(activity, row);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String selected(Activity activity, int id) {
        // The spinners hold String items, so the selected item is cast to String for comparison.
        return (String) ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    private static boolean checked(Activity activity, int id) {
        // Checkable covers the switches, so one cast reads any of them.
        return ((Checkable) activity.findViewById(id)).isChecked();
    }
}
