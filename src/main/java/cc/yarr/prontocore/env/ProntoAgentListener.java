/*
 * Agent events: initialization, status and status message changes, and server authentication or
 * connection failures with a message and a code.
 */
package cc.yarr.prontocore.env;

public interface ProntoAgentListener {
    void onInitialized();
    void onStatusChanged();
    void onStatusMessageChanged();
    void onServerAuthException();
    void onServerConnectionException(String error, int code);
}
