/*
 * Signs alice in, reads her call journal from the running service and hands it to a
 * CallHistoryAdapter. The test then checks the listed peers three times: after loading, with the
 * MISSED filter, and after switching back to ALL.
 */
package com.dalnono.pronto.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cc.yarr.prontocore.voip.CallJournalNote;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.service.ProntoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryAdapterTest {

    @Test
    public void callsAreSortedNewestFirstAndTheMissedPageKeepsOnlyMissedCalls() {
        Activity home = Host.signIn("alice");
        ProntoService service = ProntoService.getService();
        // The account's journal: carol's missed call at 09:30, an outgoing call to bob at 10:15; given oldest first.
        List<CallJournalNote> notes = new ArrayList<>(Arrays.asList(service.getSipModule().getCallJournal().getNotes()));
        // Sorted ascending by date, the adapter gets the oldest call first. The bob-then-carol
        // order asserted below can therefore only come from the adapter's own ordering.
        Collections.sort(notes, (a, b) -> a.getDate().compareTo(b.getDate()));
        CallHistoryAdapter adapter = new CallHistoryAdapter(home, service);

        adapter.updateHistory(notes);
        assertEquals(List.of("bob@mail.example", "carol@mail.example"), peers(adapter));
        adapter.filter(CallHistoryAdapter.FilterType.MISSED);
        assertEquals(List.of("carol@mail.example"), peers(adapter));
        adapter.filter(CallHistoryAdapter.FilterType.ALL);
        assertEquals(List.of("bob@mail.example", "carol@mail.example"), peers(adapter));
    }

    /**
     * Reads the remote peer of each row through getCount and getItem, so the list reflects
     * whatever filter is applied.
     */
    private static List<String> peers(CallHistoryAdapter adapter) {
        List<String> peers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            peers.add(adapter.getItem(i).getRemotePeer());
        }
        return peers;
    }
}
