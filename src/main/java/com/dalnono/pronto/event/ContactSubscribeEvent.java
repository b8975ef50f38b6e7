package com.dalnono.pronto.event;

// Signal to subscribe to specified contact
public class ContactSubscribeEvent {

    public final String peer;

    /**
     * The peer is stored unchecked, so null or empty values pass through.
     */
    public ContactSubscribeEvent(String peer) {
        this.peer = peer;
    }

}
