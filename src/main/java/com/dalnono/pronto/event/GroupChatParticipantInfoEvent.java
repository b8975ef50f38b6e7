/*
 * Immutable snapshot of one chat participant that holds a chat id, peer, client id and presence,
 * plus a toString that renders all four.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.type.Presence;

public class GroupChatParticipantInfoEvent {

    public final String chatId;
    public final String peer;
    public final String clientId;
    public final Presence presence;

    public GroupChatParticipantInfoEvent(String chatId, String peer, String clientId,
                                         Presence presence) {
        this.chatId = chatId;
        this.peer = peer;
        this.clientId = clientId;
        this.presence = presence;
    }

    /**
     * Every field goes through %s, so a null value prints as the text null instead of throwing,
     * and presence prints through its own toString.
     */
    @Override
    public String toString() {
        return String.format("Chat ID: %s, peer: %s, client ID: %s, presence: %s",
                chatId, peer, clientId, presence);
    }

}
