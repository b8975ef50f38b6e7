/*
 * Immutable pair of a peer and a composing State, which is either STARTED or PAUSED.
 */
package com.dalnono.pronto.event;

public class MessageComposingEvent {

    public enum State {
        STARTED,
        PAUSED
    }

    public final String peer;
    public final State state;

    public MessageComposingEvent(String peer, State state) {
        this.peer = peer;
        this.state = state;
    }

}
