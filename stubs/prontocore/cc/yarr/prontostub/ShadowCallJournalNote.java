package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.CallJournalNote;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of CallJournalNote. Dates are "yyyyMMdd'T'HHmmss" in UTC,
 * as CallJournalNote.getDate reads them.
 */
@Implements(CallJournalNote.class)
public class ShadowCallJournalNote {
    @RealObject
    private CallJournalNote real;

    private Account.JournalEntry entry() {
        return ProntoServer.get().target(real);
    }

    @Implementation
    protected int getTypeInt() {
        return entry().type;
    }

    @Implementation
    protected String getDateString() {
        return ProntoServer.formatDate(entry().date);
    }

    @Implementation
    protected String getRemotePeer() {
        return entry().peer;
    }

    @Implementation
    protected String getRemotePeerRN() {
        return ProntoServer.get().telephony.remoteName(entry());
    }

    @Implementation
    protected String getError() {
        return entry().error;
    }

    @Implementation
    protected String getCallID() {
        return entry().callId;
    }
}
