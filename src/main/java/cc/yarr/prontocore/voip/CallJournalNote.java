/*
 * One call-history entry backed by native data. Its type and date are converted in Java, and the
 * date is parsed once and then cached. Peer, error and call id come straight from native getters,
 * and the native side is freed on finalization.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class CallJournalNote {
    private final ByteBuffer ptr;
    // Cache for getDate; it stays null until a parse succeeds.
    private Date parsedDate;

    private CallJournalNote(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public CallJournalNoteType getType() {
        return CallJournalNoteType.fromInt(getTypeInt());
    }

    public Date getDate() {
        // Returns the cached value, so the string is parsed only once per note.
        if (parsedDate != null) return parsedDate;
        // The string holds a UTC time, so it is read in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Local variable that shadows the field; it stays null when parsing fails.
        Date parsedDate = null;
        try {
            this.parsedDate = sdf.parse(getDateString());
            parsedDate = this.parsedDate;
        } catch (ParseException ignored) {
        }
        // On failure, null is returned and the cache stays empty, so the next call tries again.
        return parsedDate;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    private native void dispose();

    private native int getTypeInt();

    private native String getDateString();

    private native String getFinishDateString();

    private native String getStartDateString();

    public native String getRemotePeer();

    public native String getRemotePeerRN();

    public native String getError();

    public native String getCallID();
}
