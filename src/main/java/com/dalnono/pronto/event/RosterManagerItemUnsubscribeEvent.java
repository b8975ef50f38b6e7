package com.dalnono.pronto.event;

import cc.yarr.prontocore.env.RosterManagerItem;

// New contact unsubscribe (remove from the roster)
public class RosterManagerItemUnsubscribeEvent {

    public final RosterManagerItem item;

    /**
     * As with subscribe, the peer parameter is the whole item.
     */
    public RosterManagerItemUnsubscribeEvent(RosterManagerItem peer) {
        this.item = peer;
    }

}
