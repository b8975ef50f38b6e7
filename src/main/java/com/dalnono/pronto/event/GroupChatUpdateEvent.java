/*
 * Names a chat and a jid, and uses a two-value Type to say whether that jid was ADDED or REMOVED.
 */
package com.dalnono.pronto.event;

/** Notifies about groupchat participants list update.
 */
public class GroupChatUpdateEvent {

    public enum Type {
        ADDED,
        REMOVED
    }

    public final String chatId;
    public final String jid;
    public final Type type;

    public GroupChatUpdateEvent(String chatId, String jid, Type type) {
        this.chatId = chatId;
        this.jid = jid;
        this.type = type;
    }
}
