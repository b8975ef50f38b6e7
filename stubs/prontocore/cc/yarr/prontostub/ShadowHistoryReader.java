package cc.yarr.prontostub;

import cc.yarr.prontocore.messenger.HistoryReader;
import cc.yarr.prontocore.messenger.HistoryReaderReadNotesListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of HistoryReader: reads go back from the newest note, one
 * batch per call (all remaining notes without a count), oldest first in each batch; update()
 * returns to the newest note. An update never stays in progress.
 */
@Implements(HistoryReader.class)
public class ShadowHistoryReader {
    @RealObject
    private HistoryReader real;

    @Implementation
    protected void read(HistoryReaderReadNotesListener listener) {
        ProntoServer.get().messaging.read(real, listener, -1);
    }

    @Implementation
    protected void read(HistoryReaderReadNotesListener listener, int count) {
        ProntoServer.get().messaging.read(real, listener, count);
    }

    @Implementation
    protected void update() {
        ProntoServer.get().messaging.update(real);
    }

    @Implementation
    protected boolean isUpdateInProgress() {
        return false;
    }
}
