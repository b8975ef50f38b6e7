/*
 * Represents one text or image message in a chat, storing its type and upload status as enum
 * ordinals. Identity is the triple chatId, peer and timestamp, which equals, hashCode and
 * compareTo all use, so sorting orders messages by time and the text plays no part.
 */
package com.dalnono.pronto.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalnono.pronto.async.ChatImageUploader;

import java.util.Date;

public class ChatMessage implements Comparable<ChatMessage> {
    public final String chatId;
    public final String peer;
    public String data;
    public final Date timestamp;
    public final int type;
    public int status;
    public final boolean multi;
    public final boolean myMessage;

    private boolean forceTimestamp = false;

    /**
     * For a one-to-one message chatId is replaced by the peer; null data becomes an empty string,
     * and clean=false runs the text through cleanMessageText first.
     */
    public ChatMessage(final String chatId, final String peer, @Nullable final String data, final Date timestamp, final Type type, final ChatImageUploader.Status status, final boolean multi, final boolean myMessage, boolean clean) {
        final String text = data == null ? "" : data;
        this.chatId = !multi ? peer : chatId;
        this.peer = peer;

        this.data = clean ? text : cleanMessageText(text, type);
        this.timestamp = timestamp;
        this.type = type.ordinal();
        this.status = status.ordinal();
        this.multi = multi;
        this.myMessage = myMessage;
    }

    /**
     * Defaults clean to true, so data is stored exactly as given.
     */
    public ChatMessage(final String chatId, final String peer, @Nullable final String data, final Date timestamp, final Type type, final ChatImageUploader.Status status, final boolean multi, final boolean myMessage) {
        this(chatId, peer, data, timestamp, type, status, multi, myMessage, true);
    }

    public boolean isForceTimestamp() {
        return forceTimestamp;
    }

    public void setForceTimestamp(boolean forceTimestamp) {
        this.forceTimestamp = forceTimestamp;
    }

    @Override
    public boolean equals(Object another) {
        boolean result;
        if (this == another) {
            result = true;
        } else if (another == null) {
            result = false;
        } else if (getClass() != another.getClass()) {
            result = false;
        } else {
            ChatMessage b = (ChatMessage) another;
            result = chatId.equals(b.chatId) && peer.equals(b.peer) &&
                    timestamp.equals(b.timestamp);
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = chatId != null ? chatId.hashCode() : 0;
        result = 31 * result + (peer != null ? peer.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(@NonNull ChatMessage another) {
        int comp = timestamp.compareTo(another.timestamp);
        if (comp == 0 && (peer != null && another.peer != null)) {
            comp = peer.compareTo(another.peer);
            if (comp == 0 && (chatId != null && another.chatId != null)) {
                comp = chatId.compareTo(another.chatId);
            }
        }
        return comp;
    }

    public enum Type {
        TEXT, IMAGE
    }

    /**
     * Images pass unchanged; for text, escaped quotes are undone before escaped backslashes, e.g.
     * say \"hi\" becomes say "hi" and C:\\dir becomes C:\dir.
     */
    private String cleanMessageText(final String text, final Type contentType) {
        String result = text;
        // unescape quotes and backslashes in text messages
        if (contentType == Type.TEXT) {
            if (result.contains("\\\""))
                result = result.replace("\\\"", "\"");
            if (result.contains("\\\\"))
                result = result.replace("\\\\", "\\");
        }

        return result;
    }

    @Override
    public String toString() {
        // For images, removes every double quote and keeps only the text before the first
        // semicolon, e.g. "a.jpg;x" becomes a.jpg; text returns data unchanged.
        String str;
        if (type == Type.IMAGE.ordinal()) {
            str = data.replace("\"", "");
            if (str.contains(";")) {
                str = str.split(";")[0];
            }
        } else {
            str = data;
        }
        return str;
    }

    /**
     * Images show as [Image], and the user's own text gets a Me: prefix.
     */
    public String toDisplayString() {
        return type == Type.IMAGE.ordinal() ? "[Image]" : myMessage ? "Me: " + data : data;
    }
}
