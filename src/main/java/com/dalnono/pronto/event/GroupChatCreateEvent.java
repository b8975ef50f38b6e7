/*
 * Immutable event carrying only a chat id string, set at construction.
 */
package com.dalnono.pronto.event;

public class GroupChatCreateEvent {
    public final String chatId;

    public GroupChatCreateEvent(String chatId) {
        this.chatId = chatId;
    }
}
