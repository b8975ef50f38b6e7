package com.dalnono.pronto.event;

// A recent chat item has changed
public class RecentChatUpdateEvent {

    public final String chatId;

    /**
     * Only the chat id is carried, not the changed item itself.
     */
    public RecentChatUpdateEvent(String chatId) {
        this.chatId = chatId;
    }

}
