/*
 * Callback with no arguments, so the profile must be read again to see new values.
 */
package cc.yarr.prontocore.env;

public interface ProfileListener {
    void onUpdated();
}
