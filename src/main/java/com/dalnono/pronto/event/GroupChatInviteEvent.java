package com.dalnono.pronto.event;

/** New group chat invite has been received.
 */
public class GroupChatInviteEvent {
    public final String chatId;

    /**
     * Only the chat id of the invite is carried.
     */
    public GroupChatInviteEvent(String chatId) {
        this.chatId = chatId;
    }
}
