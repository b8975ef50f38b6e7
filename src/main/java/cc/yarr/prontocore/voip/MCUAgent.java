/*
 * Peer wrapper for a mixing agent obtained from an existing CallAgent through makeFrom. All of its
 * operations are native: inviting and removing peers, sending media, and setting per-participant
 * mute and speaker values.
 */
package cc.yarr.prontocore.voip;

import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "JniMissingFunction"})
public class MCUAgent extends Peer {

    private MCUAgentListener listener;

    protected MCUAgent(ByteBuffer ptr) {
        super(ptr);
    }

    public void setListener(MCUAgentListener listener) {
        this.listener = listener;
    }

    public native static MCUAgent makeFrom(CallAgent callAgent);

    // Public here, whereas the other wrappers keep dispose private and call it from finalize.
    public native void dispose();

    public native void invite(String peer);

    public native void kill(String peer);

    public native void sendAudio(byte[] data, int size);

    public native void sendVideo(byte[] data, int width, int height);

    public native void reverseMute(int participant, int value);

    public native void setSpeaker(int participant, int level);

    public native void setMuteGlyph(byte[] data, int width, int height);
}
