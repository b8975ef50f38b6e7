/*
 * Holds one member of a chat: the chat id, its peer and display name.
 */
package com.dalnono.pronto.model;

public class ChatParticipant {
    public String chatId;
    public String peer;
    public String name;

    public ChatParticipant(final String chatId, final String peer, final String name) {
        this.chatId = chatId;
        this.peer = peer;
        this.name = name;
    }
}
