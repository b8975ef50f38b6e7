package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.Conference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of Conference, over Telephony: start() reports
 * onInitializationCompleted; invited peers ring and join when they answer; mute and unmute take a
 * participant's cid.
 */
@Implements(Conference.class)
public class ShadowConference extends ShadowPeer {

    @Implementation
    protected void start() {
        ProntoServer.get().telephony.start(real);
    }

    @Implementation
    protected void invite(String peer) {
        ProntoServer.get().telephony.invite(real, peer);
    }

    @Implementation
    protected void mute(String peer) {
        ProntoServer.get().telephony.mute(real, peer, true);
    }

    @Implementation
    protected void unmute(String peer) {
        ProntoServer.get().telephony.mute(real, peer, false);
    }

    @Implementation
    protected CallAgent getCallAgent() {
        return ProntoServer.get().telephony.conferenceAgent(real);
    }
}
