/*
 * Immutable update that carries a peer, its Presence value and a status message string, all fixed
 * at construction.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.type.Presence;

public class PresenceUpdateEvent {

    public final String peer;
    public final Presence presence;
    public final String statusMessage;

    public PresenceUpdateEvent(String peer, Presence presence, String statusMessage) {
        this.peer = peer;
        this.presence = presence;
        this.statusMessage = statusMessage;
    }

}
