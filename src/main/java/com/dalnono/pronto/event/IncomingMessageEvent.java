/*
 * Immutable message notice that keeps the chat peer and the author peer apart, along with the text
 * and an isMultichat flag, all stored as passed.
 */
package com.dalnono.pronto.event;

public class IncomingMessageEvent {

    public final String chatPeer;
    public final String authorPeer;
    public final String text;
    public final boolean isMultichat;

    public IncomingMessageEvent(String chatPeer, String authorPeer, String text,
                                boolean isMultichat) {
        this.chatPeer = chatPeer;
        this.authorPeer = authorPeer;
        this.text = text;
        this.isMultichat = isMultichat;
    }

}
