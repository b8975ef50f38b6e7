/*
 * Immutable event wrapping one RosterManagerItem reference, set once at construction.
 */
package com.dalnono.pronto.event;

import cc.yarr.prontocore.env.RosterManagerItem;

public class RosterItemUpdateEvent {

    public final RosterManagerItem item;

    public RosterItemUpdateEvent(RosterManagerItem item) {
        this.item = item;
    }
}
