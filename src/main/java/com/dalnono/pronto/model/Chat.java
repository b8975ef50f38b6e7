/*
 * Builds a list-row model for one conversation from a messenger Dialog, optionally tied to a
 * Multichat, holding its id, display name, last-message preview, formatted time and unread state.
 * The constructors chain: the dialog one fills the base fields, the multichat ones mark the chat
 * as multi and may replace the name, and getParticipants expands the members on demand.
 */
package com.dalnono.pronto.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.Multichat;

import com.dalnono.pronto.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Chat {

    public final Dialog dialog;

    private Multichat multichat = null;

    private boolean isServerMultichat = false;

    public String chatId;
    public String name;
    public boolean multi;

    private int unreadCount;
    public boolean isUnread;
    public String lastMessage;
    public String timestamp;
    public long localTimestamp;
    public String background;
    public int priority;

    /**
     * chatId and name come from the dialog's end point; when the dialog has no last-message date,
     * localTimestamp is 0 and timestamp stays null.
     */
    public Chat(final Dialog dialog) {
        this.dialog = dialog;
        chatId = dialog.getEndPoint().getPeer();
        name = dialog.getEndPoint().getDisplayString();

        multi = false;
        isUnread = false;
        unreadCount = 0;

        lastMessage = dialog.getLastMessage();
        Date last = DateTimeUtils.toZonedDate(dialog.getLastMessageDate());
        localTimestamp = last != null ? last.getTime() : 0;
        timestamp = last != null ? DateTimeUtils.formatTime(last.getTime()) : null;

        priority = 0;
    }

    public Chat(final Dialog dialog, Multichat multichat) {
        this(dialog);
        this.multichat = multichat;
        this.multi = true;
    }

    /**
     * Replaces the dialog name with the multichat's trimmed display string, and uses the multichat
     * peer when that string is blank, e.g. a name of only spaces gives the peer.
     */
    public Chat(final Dialog dialog, Multichat multichat, boolean isServerMultichat) {
        this(dialog, multichat);
        this.isServerMultichat = isServerMultichat;
        String displayString = multichat.getDisplayString().trim();
        if (TextUtils.isEmpty(displayString))
            displayString = multichat.getPeer();

        name = displayString;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Only raises the counter; isUnread is changed separately through setUnread.
     */
    public void incUnreadCount() {
        ++unreadCount;
    }

    public boolean isUnread() {
        return isUnread;
    }

    /**
     * Marking the chat read also zeroes the counter, while marking it unread keeps any count
     * already accumulated.
     */
    public void setUnread(boolean unread) {
        isUnread = unread;
        if (!unread) unreadCount = 0;
    }

    public Multichat getMultichat() {
        return multichat;
    }

    /**
     * Tests the multichat reference rather than the multi flag.
     */
    public boolean isMultichat() {
        return multichat != null;
    }

    public boolean isServerMultichat() {
        return isServerMultichat;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(@NonNull Date d) {
        timestamp = DateTimeUtils.formatTime(DateTimeUtils.toZonedDate(d));
    }

    /**
     * A multichat yields one entry per member, each carrying this chat's id; a one-to-one chat
     * yields a single entry built from the chat's own id and name.
     */
    public List<ChatParticipant> getParticipants() {
        List<ChatParticipant> arr;
        if (isMultichat()) {
            Peer[] mpp = multichat.getParticipants();
            arr = new ArrayList<>(mpp.length);
            for (Peer aPeer : mpp) {
                arr.add(new ChatParticipant(chatId, aPeer.getPeer(), aPeer.getDisplayString()));
            }
        } else {
            arr = new ArrayList<>(1);
            arr.add(new ChatParticipant(chatId, chatId, name));
        }

        return arr;
    }
}
