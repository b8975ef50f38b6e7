/*
 * Per-item events with no arguments, so the item must be read again for new status, message or
 * avatar.
 */
package cc.yarr.prontocore.env;

public interface RosterManagerItemListener {
    void onStatusChanged();
    void onStatusMessageChanged();
    void onAvatarChanged();
}
