package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.CallJournal;
import cc.yarr.prontocore.voip.CallJournalNote;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of CallJournal: the account's journal, newest first; update()
 * reports onUpdated, as does every call that ends.
 */
@Implements(CallJournal.class)
public class ShadowCallJournal {
    @RealObject
    private CallJournal real;

    @Implementation
    protected void update() {
        ProntoServer.get().telephony.updateJournal(real);
    }

    @Implementation
    protected CallJournalNote[] getNotes() {
        return ProntoServer.get().telephony.notes(real);
    }
}
