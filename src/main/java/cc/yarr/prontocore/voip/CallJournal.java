/*
 * Native call history: update and getNotes are native calls, and one CallJournalListener is kept
 * for its onUpdated callback.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "JniMissingFunction"})
public class CallJournal {

    private ByteBuffer ptr;
    private CallJournalListener listener;

    private CallJournal(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(CallJournalListener listener) {
        this.listener = listener;
    }

    public native void update();

    public native CallJournalNote[] getNotes();
}
