/*
 * Told when dialogs are added or removed and when an invitation to a chat arrives.
 */
package cc.yarr.prontocore.messenger;

public interface ProntoMessengerListener {
    void onDialogAdded(Dialog dialog);

    void onDialogRemoved(Dialog dialog);

    void onInviteToChat(InviteToChatArgs args);
}
