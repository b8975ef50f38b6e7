/*
 * Controls one call through native methods: placing audio or video calls, answering, rejecting,
 * holding, transferring and streaming raw media. The Java code only converts the native state int
 * to CallAgentCallState and releases the native side on finalization. Asynchronous steps such as
 * hold, resume and transform report through a CompletionListener, and call events go to a single
 * CallAgentListener.
 */
package cc.yarr.prontocore.voip;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class CallAgent {

    private final ByteBuffer ptr;
    private CallAgentListener listener;

    private CallAgent(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(CallAgentListener listener) {
        this.listener = listener;
    }

    public CallAgentCallState getState() {
        // Maps the native int through fromInt, so 0 to 3 give Created, Calling, Dialogue and
        // Finished, and any other value throws.
        return CallAgentCallState.fromInt(getStateInt());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Frees the native call once the agent is collected; the object is unusable afterwards.
        dispose();
    }

    private native void dispose();

    public native void call();

    public native void videoCall();

    public native String getCallLeg();

    public native boolean getHasVideo();

    public native void transform(CompletionListener listener);

    private native int getStateInt();

    public native void answer(boolean withVideo);

    public native void reject(int reasonCode);

    public native void hangup();

    public native void hold(CompletionListener listener);

    public native void resume(CompletionListener listener);

    public native void redirect(String[] peers);

    public native void sendDTMF(String dtmf);

    public native void sendAudio(byte[] data, int size);

    public native void sendVideo(byte[] data, int width, int height);

    public native void sendVideoPacket(byte[] data);

    public native Peer getEndPoint();

    public native void transfer(String leg_or_cid);

    public native void transferToLeg(String leg);

    public native CallAgentCallInfoRow[] getCallInfoDS();
}
