package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.HistoryReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of Dialog, over Messaging: sending (stored in both histories
 * and delivered to the other party's agents), composing states, the last message and the history
 * reader.
 */
@Implements(Dialog.class)
public class ShadowDialog {
    @RealObject
    private Dialog real;

    @Implementation
    protected void sendIM(String message, CompletionListener listener) {
        ProntoServer.get().messaging.sendIM(real, message, listener);
    }

    @Implementation
    protected void sendIMStateInt(int state) {
        ProntoServer.get().messaging.sendIMState(real, state);
    }

    @Implementation
    protected String getLastMessage() {
        return ProntoServer.get().messaging.lastMessage(real);
    }

    /**
     * "yyyyMMdd'T'HHmmss" in UTC; "" while the history is empty.
     */
    @Implementation
    protected String getLastMessageDateString() {
        return ProntoServer.get().messaging.lastMessageDate(real);
    }

    @Implementation
    protected Peer getEndPoint() {
        return ProntoServer.get().messaging.endPoint(real);
    }

    @Implementation
    protected HistoryReader getHistoryReader() {
        return ProntoServer.get().messaging.historyReader(real);
    }
}
