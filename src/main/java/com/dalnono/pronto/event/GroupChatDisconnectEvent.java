/*
 * Immutable event holding just a chat id, fixed when it is built.
 */
package com.dalnono.pronto.event;

public class GroupChatDisconnectEvent {
    public final String chatId;

    public GroupChatDisconnectEvent(String chatId) {
        this.chatId = chatId;
    }
}
