/*
 * Carries a chat id, a list of ChatMessage entries and an eof flag; the list is stored as passed,
 * not copied.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.model.ChatMessage;

import java.util.List;

// Signal that chat history has been read
public class ChatHistoryReadEvent {

    public final String chatId;
    public final List<ChatMessage> history;
    public final boolean eof;

    public ChatHistoryReadEvent(String chatId, List<ChatMessage> history, boolean eof) {

        this.chatId = chatId;
        this.history = history;
        this.eof = eof;
    }

}
