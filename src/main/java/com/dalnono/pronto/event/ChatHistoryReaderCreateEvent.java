package com.dalnono.pronto.event;

// Request to create chat history reader
public class ChatHistoryReaderCreateEvent {

    public final String peer;

    /**
     * Carries only the peer, which is fixed once the event is built.
     */
    public ChatHistoryReaderCreateEvent(String peer) {
        this.peer = peer;
    }

}
