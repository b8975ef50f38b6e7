package com.dalnono.pronto.event;

import com.dalnono.pronto.model.VCard;

/** A vCard of a contact has been loaded
 */
public class ContactRequestVCardEvent {

    public final String peer;
    public final VCard vCard;

    /**
     * Pairs the peer with its loaded vCard; both fields are final.
     */
    public ContactRequestVCardEvent(String peer, VCard vCard){
        this.peer = peer;
        this.vCard = vCard;
    }
}
