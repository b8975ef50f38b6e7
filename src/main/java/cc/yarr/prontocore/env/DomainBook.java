package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

/**
 * Directory of the peers of the signed-in domain, obtained from ProntoAgent.getDomainBook; the
 * only constructor is private, so native code creates every instance.
 */
public class DomainBook {
    private final ByteBuffer ptr;

    private DomainBook(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public native ExtendedPeer[] getPeers();
}
