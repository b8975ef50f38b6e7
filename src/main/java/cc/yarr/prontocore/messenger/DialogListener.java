/*
 * Callbacks a Dialog's listener receives for last-message changes, incoming messages and typing
 * states.
 */
package cc.yarr.prontocore.messenger;

public interface DialogListener {
    void onLastMessageChanged();

    void onIncomingIM(DialogIM im);

    void onIncomingIMState(DialogIMState imState);
}
