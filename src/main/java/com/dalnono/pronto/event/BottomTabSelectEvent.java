/*
 * Pairs a tab id, marked @IdRes so lint expects an Android id resource, with a force flag.
 */
package com.dalnono.pronto.event;

import android.support.annotation.IdRes;

public class BottomTabSelectEvent {

    public final int tabId;
    public final boolean force;

    public BottomTabSelectEvent(@IdRes int tabId, boolean force) {
        this.tabId = tabId;
        this.force = force;
    }

}
