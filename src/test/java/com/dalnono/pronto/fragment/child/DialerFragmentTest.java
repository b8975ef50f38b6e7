/*
 * Checks the dial pad's number field. Digits are formatted as they are typed, a backspace click
 * deletes one digit, and a long click clears the field. The chat and empty conference buttons swap
 * visibility depending on whether a number is typed. Last, the chat button opens a ChatFragment
 * whose chat id is the digits as pressed.
 */
package com.dalnono.pronto.fragment.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.ChatFragment;
import com.dalnono.pronto.fragment.call.CallSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {

    @Test
    public void digitsAreFormattedAsTypedBackspaceEditsAndChatOpensTheNumbersChat() {
        Activity home = Host.signIn("alice");
        CallSteps.dial(home, "212555");
        TextView number = home.findViewById(R.id.peer);
        // Six digits show as 212-555; with ten digits the format changes to (212) 555-1234.
        assertEquals("212-555", number.getText().toString());
        CallSteps.press(home, "1234");
        assertEquals("(212) 555-1234", number.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.chat).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.empty_conference).getVisibility());

        Host.click(home, R.id.backspace);
        // Backspace drops the last digit, and the remaining nine are shown as (212) 555-123.
        assertEquals("(212) 555-123", number.getText().toString());
        // A long click clears the whole field after idle, which brings back the empty conference
        // button.
        home.findViewById(R.id.backspace).performLongClick();
        Host.idle();
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.chat).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_conference).getVisibility());

        CallSteps.press(home, "1002");
        Host.click(home, R.id.chat);
        Fragment shown = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof ChatFragment);
        // The chat id is the four digits exactly as pressed.
        assertEquals("1002", shown.getArguments().getString(ChatFragment.KEY_CHAT_ID));
    }
}
