/*
 * Reads a dialog's stored messages in batches through native calls and reports them to a
 * HistoryReaderReadNotesListener. A private lock serialises reads and updates that go through the
 * wrapper methods. Reads are skipped while the native side reports that an update is in progress.
 */
package cc.yarr.prontocore.messenger;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class HistoryReader {

    private final ByteBuffer ptr;
    // Guards read and update, so only one of them runs through these wrappers at a time.
    private final Object readerLock = new Object();
    private HistoryReaderListener listener;

    private HistoryReader(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(HistoryReaderListener listener) {
        this.listener = listener;
    }

    public void readWithLock(HistoryReaderReadNotesListener listener) {
        // If an update is in progress, the call returns without reading, and the listener gets no
        // callback from it.
        if (!isUpdateInProgress()) {
            synchronized (readerLock) {
                read(listener);
            }
        }
    }

    public void readWithLock(HistoryReaderReadNotesListener listener, int count) {
        if (!isUpdateInProgress()) {
            synchronized (readerLock) {
                read(listener, count);
            }
        }
    }

    public void updateWithLock() {
        // Updates are never skipped; this call waits for any read that holds the lock.
        synchronized (readerLock) {
            update();
        }
    }

    // Object lifecycle

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    private native void dispose();

    // Reader locked

    native void read(HistoryReaderReadNotesListener listener);

    // Package-private like the other locked calls, so code outside the package reaches them only
    // through the locking wrappers.
    native void read(HistoryReaderReadNotesListener listener, int count);

    native void update();

    // Reader unlocked

    private native boolean isUpdateInProgress();
}
