/*
 * Native-backed list of a peer's phone entries from getPhoneCollection. It is read as an array,
 * edited by add, remove, removeByIndex and clear, and disposed on finalization.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ExtendedPeerPhoneCollection {
    private final ByteBuffer ptr;

    private ExtendedPeerPhoneCollection(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public native ExtendedPeerPhone[] get();

    public native void add(ExtendedPeerPhone phone);

    public native void remove(ExtendedPeerPhone phone);

    public native void removeByIndex(int index);

    public native void clear();

    private native void dispose();
}
