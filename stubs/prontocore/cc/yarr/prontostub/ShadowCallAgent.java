package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.voip.CallAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

/**
 * Stands in for the native members of CallAgent, one side of a call, over Telephony.
 */
@Implements(CallAgent.class)
public class ShadowCallAgent {
    @RealObject
    private CallAgent real;

    private static Telephony telephony() {
        return ProntoServer.get().telephony;
    }

    @Implementation
    protected void call() {
        telephony().dial(real, false);
    }

    @Implementation
    protected void videoCall() {
        telephony().dial(real, true);
    }

    @Implementation
    protected void answer(boolean withVideo) {
        telephony().answer(real, withVideo);
    }

    @Implementation
    protected void reject(int reasonCode) {
        telephony().reject(real, reasonCode);
    }

    @Implementation
    protected void hangup() {
        telephony().hangup(real);
    }

    @Implementation
    protected void hold(CompletionListener listener) {
        telephony().hold(real, true, listener);
    }

    @Implementation
    protected void resume(CompletionListener listener) {
        telephony().hold(real, false, listener);
    }

    @Implementation
    protected void transform(CompletionListener listener) {
        telephony().transform(real, listener);
    }

    @Implementation
    protected void sendDTMF(String dtmf) {
        telephony().sendDTMF(real, dtmf);
    }

    @Implementation
    protected void sendAudio(byte[] data, int size) {
        telephony().media(real, Arrays.copyOf(data, size), 0, 0, true);
    }

    @Implementation
    protected void sendVideo(byte[] data, int width, int height) {
        telephony().media(real, data.clone(), width, height, false);
    }

    @Implementation
    protected int getStateInt() {
        return telephony().state(real);
    }

    @Implementation
    protected boolean getHasVideo() {
        return telephony().hasVideo(real);
    }

    @Implementation
    protected String getCallLeg() {
        return telephony().callLeg(real);
    }

    @Implementation
    protected Peer getEndPoint() {
        return telephony().endPoint(real);
    }
}
