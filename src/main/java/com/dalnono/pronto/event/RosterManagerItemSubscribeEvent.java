package com.dalnono.pronto.event;

import cc.yarr.prontocore.env.RosterManagerItem;

// New contact subscribe (add to the roster)
public class RosterManagerItemSubscribeEvent {

    public final RosterManagerItem item;

    /**
     * The parameter is named peer but holds the whole item.
     */
    public RosterManagerItemSubscribeEvent(RosterManagerItem peer) {
        this.item = peer;
    }

}
