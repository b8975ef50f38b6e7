package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

/**
 * Base wrapper of anything addressed by a peer string: contacts, rooms, conferences and MCU
 * agents. Native code creates every instance; getPtr exposes the handle, so two wrappers of one
 * native object compare equal through it.
 */
public class Peer implements BasePeer {
    private final ByteBuffer ptr;

    protected Peer(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public ByteBuffer getPtr() {
        return ptr;
    }

    @Override
    public native String getPeer();

    @Override
    public native String getDisplayString();
}
