/*
 * Immutable pair of a peer string and a DialogIMState value, both set once at construction.
 */
package com.dalnono.pronto.event;

import cc.yarr.prontocore.messenger.DialogIMState;

public class IncomingMessageStateEvent {

    public final String peer;
    public final DialogIMState state;

    public IncomingMessageStateEvent(String peer, DialogIMState state) {
        this.peer = peer;
        this.state = state;
    }

}
