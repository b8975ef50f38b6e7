/*
 * Immutable event carrying a single group name string, set at construction.
 */
package com.dalnono.pronto.event;

public class SelectBuddieGroupEvent {

    public final String group;

    public SelectBuddieGroupEvent(String group) {
        this.group = group;
    }
}
