/*
 * Immutable event carrying only a peer string, set at construction.
 */
package com.dalnono.pronto.event;

public class LastMessageChangeEvent {

    public final String peer;

    public LastMessageChangeEvent(String peer) {
        this.peer = peer;
    }

}
