/*
 * Immutable event with one inProgress flag, fixed at construction.
 */
package com.dalnono.pronto.event;

public class LogoutStatusEvent {
    public final boolean inProgress;

    public LogoutStatusEvent(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
