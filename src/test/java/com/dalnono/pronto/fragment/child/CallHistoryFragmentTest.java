/*
 * Checks the recent calls tab. bob rings alice and hangs up before she answers, which adds a
 * missed call. The list then shows that call above the account's earlier journal, filters to
 * missed calls, and calls back when a row is tapped. notes turns the adapter items into
 * type-and-peer strings for order checks, and row joins one row's texts for date checks. hangUp
 * ends the call-back call that the test leaves open.
 */
package com.dalnono.pronto.fragment.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;

import cc.yarr.prontocore.voip.CallJournalNote;
import cc.yarr.prontocore.voip.CallJournalNoteType;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.RemotePhone;
import com.dalnono.pronto.fragment.call.CallSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryFragmentTest {

    @After
    public void hangUp() {
        CallSteps.endCall();
    }

    @Test
    public void callsAreListedNewestFirstWithMissedOnesApartAndATapCallsBack() throws Exception {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host.signIn("alice");
        RemotePhone bob = RemotePhone.signIn("bob");
        bob.dial("alice@mail.example", false);
        Host.settle();
        // bob hangs up before alice answers, which makes the call a missed one.
        bob.call.hangup();
        Activity home = Host.settle();

        CallSteps.openTab(home, R.id.tab_recent_calls);
        ListView list = home.findViewById(R.id.list_view);
        // The missed call of now, then the journal the account had: an outgoing call to bob, carol's missed call.
        assertEquals(List.of("Missed bob@mail.example", "Outgoing bob@mail.example", "Missed carol@mail.example"),
                notes(list));
        // row reads child views, so positions count from the first visible row; the newest row is
        // dated today.
        assertTrue(row(list, 0).contains(home.getString(R.string.date_today)));
        // An older note shows its time and full date instead of the today label.
        assertTrue(row(list, 2).contains("09:30, 01.03.2024"));

        Host.tap(home, home.getString(R.string.selector_item_missed));
        assertEquals(List.of("Missed bob@mail.example", "Missed carol@mail.example"), notes(list));

        // Clicking the first missed call calls bob back, so his latest event is a new ringing.
        shadowOf(list).performItemClick(0);
        assertTrue(Host.settle() instanceof CallActivity);
        assertEquals("ringing", bob.events.get(bob.events.size() - 1));
    }

    private static List<String> notes(ListView list) {
        List<String> notes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CallJournalNote note = (CallJournalNote) list.getAdapter().getItem(i);
            notes.add(note.getType() + " " + note.getRemotePeer());
        }
        return notes;
    }

    private static String row(ListView list, int position) {
        return String.join(", ", Host.texts(list.getChildAt(position)));
    }
}
