/*
 * Receives one batch of notes together with the on_first and on_last flags passed with it.
 */
package cc.yarr.prontocore.messenger;

public interface HistoryReaderReadNotesListener {
    void onNotesRead(HistoryReaderNote[] notes, boolean on_first, boolean on_last);
}
