/*
 * Entry point of the voice side. It creates calls to a peer given either as an object or as a
 * string, and builds conferences either empty or from an existing call leg plus end points. It
 * also hands out the settings and the call journal. Incoming calls arrive through the single
 * ProntoVoIPListener, and the native side is freed on finalization.
 */
package cc.yarr.prontocore.voip;

import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class ProntoVoIP {
    private final ByteBuffer ptr;
    private ProntoVoIPListener listener;

    private ProntoVoIP(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    // Event handling

    public void setListener(ProntoVoIPListener listener) {
        this.listener = listener;
    }

    // Object lifecycle

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    // API

    private native void dispose();

    public native Conference createConference();

    public native Conference createConference(CallAgent callLeg, String[] endPoints);

    public native CallAgent create(Peer endPoint);

    public native CallAgent create(String peer);

    public native VoIPSettings getSettings();

    public native CallJournal getJournal();
}
