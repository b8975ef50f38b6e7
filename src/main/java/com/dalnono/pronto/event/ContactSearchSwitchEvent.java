/*
 * Carries a single enabled flag, fixed at construction.
 */
package com.dalnono.pronto.event;

public class ContactSearchSwitchEvent {

    public final boolean enabled;

    public ContactSearchSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
