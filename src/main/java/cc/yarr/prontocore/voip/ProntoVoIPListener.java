/*
 * Receives the CallAgent of each incoming call.
 */
package cc.yarr.prontocore.voip;

public interface ProntoVoIPListener {
    void onIncomingCall(CallAgent callAgent);
}
