/*
 * Native-backed list of a peer's email entries from getEmailCollection. It is read as an array,
 * edited by add, remove, removeByIndex and clear, and disposed on finalization.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ExtendedPeerEmailCollection {
    private final ByteBuffer ptr;

    private ExtendedPeerEmailCollection(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public native ExtendedPeerEmail[] get();

    public native void add(ExtendedPeerEmail email);

    public native void remove(ExtendedPeerEmail email);

    public native void removeByIndex(int index);

    public native void clear();

    private native void dispose();
}
