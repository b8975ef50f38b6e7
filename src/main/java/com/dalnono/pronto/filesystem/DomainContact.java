/*
 * Wraps an extended peer as a domain contact entry; its name is the peer's display name, and its
 * uid is read from the peer on each call.
 */
package com.dalnono.pronto.filesystem;

import cc.yarr.prontocore.env.ExtendedPeer;

public class DomainContact extends FileEntity {

    private final ExtendedPeer peer;

    public DomainContact(ExtendedPeer peer) throws FileEntityCreateException {
        super(peer.getDisplayName(), Type.DOMAIN_CONTACT);
        this.peer = peer;
    }

    @Override
    public String getUid() {
        return peer.getPeer();
    }

    public ExtendedPeer getExtendedPeer() {
        return peer;
    }
}
