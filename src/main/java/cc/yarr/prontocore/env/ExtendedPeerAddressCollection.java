/*
 * Native-backed list of a peer's addresses, obtained from getAddressCollection. get returns an
 * array of address handles, and add, remove by object or by index, and clear change the native
 * list. Finalization calls dispose.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ExtendedPeerAddressCollection {
    private final ByteBuffer ptr;

    private ExtendedPeerAddressCollection(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public native ExtendedPeerAddress[] get();

    public native void add(ExtendedPeerAddress address);

    public native void remove(ExtendedPeerAddress address);

    public native void removeByIndex(int index);

    public native void clear();

    private native void dispose();
}
