/*
 * Java wrapper around a natively implemented conversation. Most operations are native methods. The
 * Java code converts the typing-state enum to its int, turns the last message's timestamp string
 * into a Date, and releases the native side on finalization. Sending a message completes through a
 * CompletionListener, and incoming events go to the one DialogListener that is set.
 */
package cc.yarr.prontocore.messenger;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class Dialog {

    // Handle kept for the object's whole life; the constructor is private, so instances are
    // created from native code.
    private final ByteBuffer ptr;
    private DialogListener listener;

    private Dialog(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    // Event handling

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    // Object lifecycle

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the native side when the object is collected, so the Dialog must not be used
        // after finalization.
        dispose();
    }

    // API

    public void sendIMState(DialogIMState state) {
        // Sends the enum's fixed int (Composing 0, Paused 1, Reset 2), not its ordinal.
        sendIMStateInt(state.toInt());
    }

    public Date getLastMessageDate() {
        // A fresh formatter on each call, since SimpleDateFormat is not thread-safe; the string is
        // read as UTC, with a literal T between the date and time parts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(getLastMessageDateString());
        } catch (ParseException ignored) {
            // An unparsable timestamp yields null, so callers must handle a missing date.
            return null;
        }
    }

    private native void dispose();

    public native void sendIM(String message, CompletionListener listener);

    public native String getLastMessage();
    public native String getLastMessageDateString();

    public native Peer getEndPoint();

    public native HistoryReader getHistoryReader();

    private native void sendIMStateInt(int state);
}
