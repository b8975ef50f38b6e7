/*
 * Each member resolves the wrapper's Session through ProntoServer.session and hands it, with its
 * arguments, to the server's telephony part.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.CallJournal;
import cc.yarr.prontocore.voip.Conference;
import cc.yarr.prontocore.voip.ProntoVoIP;
import cc.yarr.prontocore.voip.VoIPSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ProntoVoIP, over Telephony: outgoing calls, conferences,
 * the call journal and the account's VoIP settings.
 */
@Implements(ProntoVoIP.class)
public class ShadowProntoVoIP {
    @RealObject
    private ProntoVoIP real;

    private Session session() {
        return ProntoServer.get().session(real);
    }

    @Implementation
    protected CallAgent create(Peer endPoint) {
        return ProntoServer.get().telephony.create(session(), (Object) endPoint);
    }

    @Implementation
    protected CallAgent create(String peer) {
        return ProntoServer.get().telephony.create(session(), peer);
    }

    @Implementation
    protected Conference createConference() {
        return ProntoServer.get().telephony.createConference(session());
    }

    @Implementation
    protected Conference createConference(CallAgent callLeg, String[] endPoints) {
        return ProntoServer.get().telephony.createConference(session(), callLeg, endPoints);
    }

    @Implementation
    protected VoIPSettings getSettings() {
        return ProntoServer.get().telephony.settings(session());
    }

    @Implementation
    protected CallJournal getJournal() {
        return ProntoServer.get().telephony.journalOf(session());
    }
}
