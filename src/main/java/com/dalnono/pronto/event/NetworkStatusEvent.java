/*
 * Immutable event holding one available flag, fixed at construction.
 */
package com.dalnono.pronto.event;

public class NetworkStatusEvent {

    public final boolean available;

    public NetworkStatusEvent(boolean available) {
        this.available = available;
    }
}
