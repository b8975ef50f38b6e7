package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.MCUAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stands in for the native members of MCUAgent, over Telephony: the call it is made from becomes
 * a mix; the media of all members come to this agent's listener, and what it sends goes to all
 * of them. dispose() ends the call.
 */
@Implements(MCUAgent.class)
public class ShadowMCUAgent extends ShadowPeer {

    @Implementation
    protected static MCUAgent makeFrom(CallAgent callAgent) {
        return ProntoServer.get().telephony.makeMcu(callAgent);
    }

    @Implementation
    protected void invite(String peer) {
        ProntoServer.get().telephony.invite(real, peer);
    }

    @Implementation
    protected void sendAudio(byte[] data, int size) {
        ProntoServer.get().telephony.mcuMedia(real, Arrays.copyOf(data, size), 0, 0, true);
    }

    @Implementation
    protected void sendVideo(byte[] data, int width, int height) {
        ProntoServer.get().telephony.mcuMedia(real, data.clone(), width, height, false);
    }

    @Implementation
    protected void dispose() {
        ProntoServer.get().telephony.dispose(real);
    }
}
