/*
 * Plain holder for one roster entry; presence starts as OFFLINE and the status message starts as
 * null.
 */
package com.dalnono.pronto.adapter.item;

import com.dalnono.pronto.type.Presence;

public class BuddyItem {
    public String peer;
    public String fullName;
    public Presence presence = Presence.OFFLINE;
    public String group;
    public String statusMessage = null;
}
