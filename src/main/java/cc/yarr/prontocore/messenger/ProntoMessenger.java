/*
 * Entry point of the messaging side. It opens dialogs to a peer given either as an object or as a
 * string, lists and finishes dialogs, exposes the multichat servers, and starts new multichats
 * whose result arrives through a CreateMultichatListener. Every operation is native; Java only
 * keeps the handle and the listener, and frees the native side on finalization.
 */
package cc.yarr.prontocore.messenger;

import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class ProntoMessenger {
    private final ByteBuffer ptr;
    private ProntoMessengerListener listener;

    private ProntoMessenger(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    // Event handling

    public void setListener(ProntoMessengerListener listener) {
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

    public native Dialog create(Peer endPoint);

    public native Dialog create(String peer);

    public native Dialog[] getDialogs();

    public native void finish(Dialog dialog);

    public native MultichatServerCollection getMultichatServers();

    public native void createMultichat(String[] peers, CreateMultichatListener listener);
}
