package cc.yarr.prontostub;

import cc.yarr.prontocore.env.DomainBook;
import cc.yarr.prontocore.env.ExtendedPeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of DomainBook: the accounts of the signed-in domain.
 */
@Implements(DomainBook.class)
public class ShadowDomainBook {
    @RealObject
    private DomainBook real;

    @Implementation
    protected ExtendedPeer[] getPeers() {
        ProntoServer server = ProntoServer.get();
        return server.domainPeers(server.session(real));
    }
}
