/*
 * Roster events: items added or removed, and subscribe requests described by
 * RosterManagerSubscribeEventArgs.
 */
package cc.yarr.prontocore.env;

public interface RosterManagerListener {
    void onRosterAdded(RosterManagerItem item);
    void onRosterRemoved(RosterManagerItem item);
    void onSubscribeRequest(RosterManagerSubscribeEventArgs args);
}
