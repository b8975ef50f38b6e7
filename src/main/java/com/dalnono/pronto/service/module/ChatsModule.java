package com.dalnono.pronto.service.module;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.CreateMultichatListener;
import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.DialogIM;
import cc.yarr.prontocore.messenger.DialogIMState;
import cc.yarr.prontocore.messenger.DialogListener;
import cc.yarr.prontocore.messenger.HistoryReader;
import cc.yarr.prontocore.messenger.HistoryReaderListener;
import cc.yarr.prontocore.messenger.HistoryReaderNote;
import cc.yarr.prontocore.messenger.HistoryReaderReadNotesListener;
import cc.yarr.prontocore.messenger.InviteToChatArgs;
import cc.yarr.prontocore.messenger.Multichat;
import cc.yarr.prontocore.messenger.MultichatListener;
import cc.yarr.prontocore.messenger.ProntoMessenger;
import cc.yarr.prontocore.messenger.ProntoMessengerListener;

import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.event.ChatHistoryReadEvent;
import com.dalnono.pronto.event.GroupChatCreateEvent;
import com.dalnono.pronto.event.GroupChatDisconnectEvent;
import com.dalnono.pronto.event.GroupChatInviteEvent;
import com.dalnono.pronto.event.GroupChatParticipantInfoEvent;
import com.dalnono.pronto.event.GroupChatUpdateEvent;
import com.dalnono.pronto.event.IncomingMessageEvent;
import com.dalnono.pronto.event.MessageComposingEvent;
import com.dalnono.pronto.event.RecentChatUpdateEvent;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.DateTimeUtils;
import com.dalnono.pronto.util.Preferences;
import com.dalnono.pronto.util.ProntoNotificationManager;
import com.dalnono.pronto.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Keeps the app's Chat for every dialog and joined multichat, keyed by chat id (the dialog's end
 * point peer; for a multichat the multichat's own peer). Relays messenger callbacks, which may
 * arrive on any thread, as bus events, and keeps the history read so far for each chat.
 */
public class ChatsModule extends ProntoModule {

    /**
     * Notes asked from the history reader per read.
     */
    private static final int HISTORY_PAGE_SIZE = 20;

    private final Map<String, Chat> chats = new ConcurrentHashMap<>();
    private final Map<String, ChatHistory> histories = new ConcurrentHashMap<>();

    private ProntoMessenger messenger;

    /**
     * True while the app is in background: incoming messages then also become notifications and
     * leave their chat unread even when it is the focused one.
     */
    private volatile boolean pushNotificationsAllowed;

    private final ProntoMessengerListener messengerListener = new ProntoMessengerListener() {
        @Override
        public void onDialogAdded(Dialog dialog) {
            Chat chat = addDialog(dialog);
            Timber.d("Dialog added: %s", chat.chatId);
            getEventBus().post(new RecentChatUpdateEvent(chat.chatId));
        }

        @Override
        public void onDialogRemoved(Dialog dialog) {
            String chatId = dialog.getEndPoint().getPeer();
            Timber.d("Dialog removed: %s", chatId);
            removeChat(chatId);
            getEventBus().post(new RecentChatUpdateEvent(chatId));
        }

        /**
         * The invite is accepted at once: the multichat becomes a chat and the invite is posted
         * with its id.
         */
        @Override
        public void onInviteToChat(InviteToChatArgs args) {
            Chat chat = addMultichat(args.getMultichat(), false);
            Timber.d("Invited to group chat %s", chat.chatId);
            getEventBus().post(new GroupChatInviteEvent(chat.chatId));
        }
    };

    /**
     * Result listener for calls whose outcome is only logged.
     */
    private final CompletionListener loggingCompletionListener = new CompletionListener() {
        @Override
        public void onSuccess() {
            Timber.d("Messenger operation done");
        }

        @Override
        public void onError(int code, String error) {
            Timber.e("Messenger operation failed: %s (code %d)", error, code);
        }
    };

    public ChatsModule(ProntoService service, EventBus eventBus) {
        super(service, eventBus);
    }

    /**
     * Adopts the dialogs the messenger already has, then follows its changes.
     */
    public void setupListener(ProntoMessenger messenger) {
        Timber.d("Listening for messenger");
        this.messenger = messenger;
        messenger.setListener(messengerListener);

        for (Dialog dialog : messenger.getDialogs()) {
            addDialog(dialog);
        }
    }

    public void setPushNotificationsAllowed(boolean allowed) {
        pushNotificationsAllowed = allowed;
    }

    /**
     * Null when no chat has this id.
     */
    @Nullable
    public Chat get(String chatId) {
        return chats.get(chatId);
    }

    /**
     * The joined multichat with this id, or null (a server room not joined yet).
     */
    @Nullable
    public Chat getChat(String chatId) {
        Chat chat = get(chatId);
        return chat != null && chat.isMultichat() ? chat : null;
    }

    /**
     * Opens a one-to-one dialog with the peer named by chatId. If the messenger reports the new
     * dialog first, that chat is returned.
     */
    public Chat create(String chatId) {
        return addDialog(messenger.create(chatId));
    }

    public List<Chat> listAll() {
        return new ArrayList<>(chats.values());
    }

    /**
     * Sums the unread messages of all chats.
     */
    public int getTotalUnreadCount() {
        int count = 0;

        for (Chat chat : chats.values()) {
            count += chat.getUnreadCount();
        }

        return count;
    }

    /**
     * The chat's last message as the recent chats list shows it; "" when there is none.
     */
    public String getChatLastMessage(String chatId) {
        Chat chat = get(chatId);

        if (chat == null || TextUtils.isEmpty(chat.lastMessage)) {
            return "";
        }

        return toChatMessage(chatId, chatId, chat.lastMessage, null, chat.isMultichat(), false, true).toDisplayString();
    }

    public String getChatLastTimestamp(String chatId) {
        Chat chat = get(chatId);
        return chat == null ? "" : chat.getTimestamp();
    }

    public void setUnreadStatus(String chatId, boolean unread) {
        Chat chat = get(chatId);

        if (chat != null) {
            chat.setUnread(unread);
            Utils.updateUnreadMessagesBadge(getService());
            getEventBus().post(new RecentChatUpdateEvent(chatId));
        }
    }

    /**
     * Sends the text into the chat, creating a one-to-one chat if needed, and adds it to the
     * chat's history. An image link replaces the upload placeholder that appendImageToHistory
     * added.
     */
    public void sendIM(String chatId, String text) {
        Chat chat = get(chatId);

        if (chat == null) {
            chat = create(chatId);
        }

        Timber.d("Sending message to %s", chatId);
        chat.dialog.sendIM(text, loggingCompletionListener);
        chat.priority = Preferences.incrementAndGetChatPriority(getService());

        ChatMessage message = toChatMessage(chatId, chatId, text, DateTimeUtils.now(), chat.isMultichat(), true, true);
        ChatHistory history = histories.get(chatId);

        if (history != null) {
            synchronized (history) {
                if (message.type == ChatMessage.Type.IMAGE.ordinal()) {
                    history.removeUploadPlaceholder();
                }

                history.messages.add(message);
            }
        }
    }

    /**
     * Adds an image being uploaded (its data is the local file) to the chat's history.
     */
    public void appendImageToHistory(ChatMessage message) {
        ChatHistory history = histories.get(message.chatId);

        if (history != null) {
            synchronized (history) {
                history.messages.add(message);
            }
        }
    }

    public void readHistory(String chatId) {
        readHistory(chatId, false);
    }

    /**
     * Reads the next page of older notes and posts the whole history read so far as a
     * ChatHistoryReadEvent, with eof once the oldest note is in. With restart, reading begins
     * again from the newest note on a new reader. While the reader updates, the read is skipped
     * and nothing is posted.
     */
    public void readHistory(final String chatId, boolean restart) {
        final Chat chat = get(chatId);

        if (chat == null) {
            Timber.w("No chat to read history for: %s", chatId);
            return;
        }

        ChatHistory history = histories.get(chatId);

        if (history == null || restart) {
            history = new ChatHistory(chat.dialog.getHistoryReader());
            histories.put(chatId, history);
        }

        final ChatHistory chatHistory = history;
        chatHistory.reader.readWithLock(new HistoryReaderReadNotesListener() {
            @Override
            public void onNotesRead(HistoryReaderNote[] notes, boolean onFirst, boolean onLast) {
                List<ChatMessage> page = new ArrayList<>(notes.length);

                for (HistoryReaderNote note : notes) {
                    page.add(toChatMessage(chatId, chatId, note.getText(), note.getDate(), chat.isMultichat(), note.getFromMe(), false));
                }

                List<ChatMessage> messages;

                synchronized (chatHistory) {
                    chatHistory.messages.addAll(0, page);
                    messages = new ArrayList<>(chatHistory.messages);
                }

                Timber.d("History of %s: %d notes read, %d in all", chatId, notes.length, messages.size());
                getEventBus().post(new ChatHistoryReadEvent(chatId, messages, onFirst));
            }
        }, HISTORY_PAGE_SIZE);
    }

    /**
     * Ends a one-to-one dialog and forgets its chat.
     */
    public void finishDialog(String chatId) {
        Chat chat = removeChat(chatId);

        if (chat != null) {
            messenger.finish(chat.dialog);
            Utils.updateUnreadMessagesBadge(getService());
        }
    }

    /**
     * Creates a multichat with the peers; GroupChatCreateEvent follows once it exists.
     */
    public void createMultichat(String[] peers) {
        messenger.createMultichat(peers, new CreateMultichatListener() {
            @Override
            public void onSuccess(Multichat multichat) {
                Chat chat = addMultichat(multichat, false);
                Timber.d("Group chat created: %s", chat.chatId);
                getEventBus().post(new GroupChatCreateEvent(chat.chatId));
            }

            @Override
            public void onError(String error) {
                Timber.e("Unable to create group chat: %s", error);
            }
        });
    }

    /**
     * Connects to a server room under the nickname; GroupChatCreateEvent follows once joined.
     */
    public void joinMultichatRoom(String nickname, final Multichat room) {
        room.connect(nickname, new CompletionListener() {
            @Override
            public void onSuccess() {
                Chat chat = addMultichat(room, true);
                Timber.d("Group chat joined: %s", chat.chatId);
                getEventBus().post(new GroupChatCreateEvent(chat.chatId));
            }

            @Override
            public void onError(int code, String error) {
                Timber.e("Unable to join group chat: %s (code %d)", error, code);
            }
        });
    }

    /**
     * Leaves the multichat; once left, its chat is forgotten and GroupChatDisconnectEvent posted.
     */
    public void disconnectMultichat(final String chatId) {
        final Chat chat = getChat(chatId);

        if (chat == null) {
            return;
        }

        chat.getMultichat().disconnect(new CompletionListener() {
            @Override
            public void onSuccess() {
                if (removeChat(chatId) != null) {
                    messenger.finish(chat.dialog);
                }
                getEventBus().post(new GroupChatDisconnectEvent(chatId));
            }

            @Override
            public void onError(int code, String error) {
                Timber.e("Unable to leave group chat %s: %s (code %d)", chatId, error, code);
            }
        });
    }

    /**
     * Leaves every multichat without waiting; used on logout, before cleanup() forgets them.
     */
    public void disconnectAllMultichats() {
        for (Chat chat : chats.values()) {
            if (chat.isMultichat()) {
                chat.getMultichat().disconnect(loggingCompletionListener);
            }
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();

        chats.clear();
        histories.clear();
    }

    /**
     * Builds a chat message from stored or typed text. Stored text (clean false) has its quotes
     * and backslashes escaped. A one-to-one message is keyed by the peer.
     */
    static ChatMessage toChatMessage(String chatId, String peer, String text, Date date, boolean multi, boolean myMessage, boolean clean) {
        ChatMessage.Type type = Utils.isGenericImageMessage(text) ? ChatMessage.Type.IMAGE : ChatMessage.Type.TEXT;
        return new ChatMessage(chatId, peer, text, date, type, ChatImageUploader.Status.DONE, multi, myMessage, clean);
    }

    /**
     * A message leaves its chat unread unless that chat is open with the app in foreground.
     */
    static boolean isReadOnArrival(String chatId, String focusedChatId, boolean pushNotificationsAllowed) {
        return !pushNotificationsAllowed && chatId.equals(focusedChatId);
    }

    private Chat addDialog(Dialog dialog) {
        Peer endPoint = dialog.getEndPoint();
        return addChat(endPoint instanceof Multichat ? new Chat(dialog, (Multichat) endPoint) : new Chat(dialog));
    }

    /**
     * Opens the multichat's dialog unless it is already a chat.
     */
    private Chat addMultichat(Multichat multichat, boolean serverMultichat) {
        Chat chat = getChat(multichat.getPeer());

        if (chat == null) {
            Dialog dialog = messenger.create(multichat);
            chat = addChat(serverMultichat ? new Chat(dialog, multichat, true) : new Chat(dialog, multichat));
        }

        return chat;
    }

    /**
     * Keeps the chat and listens to it, unless a chat with its id is known already; a multichat
     * replaces a plain chat of the same id.
     */
    private synchronized Chat addChat(Chat chat) {
        Chat known = chats.get(chat.chatId);

        if (known != null && (known.isMultichat() || !chat.isMultichat())) {
            return known;
        }

        chat.dialog.setListener(new ChatDialogListener(chat.chatId));

        if (chat.isMultichat()) {
            chat.getMultichat().setListener(new ChatMultichatListener(chat.chatId));
        }

        chats.put(chat.chatId, chat);
        return chat;
    }

    private Chat removeChat(String chatId) {
        histories.remove(chatId);
        return chats.remove(chatId);
    }

    private void onIncomingMessage(Chat chat, DialogIM im) {
        Timber.d("Message in %s from %s", chat.chatId, im.peer);
        ChatMessage message = toChatMessage(chat.chatId, chat.isMultichat() ? im.peer : chat.chatId, im.text, DateTimeUtils.now(), chat.isMultichat(), false, true);
        ChatHistory history = histories.get(chat.chatId);

        if (history != null) {
            synchronized (history) {
                history.messages.add(message);
            }
        }

        chat.priority = Preferences.incrementAndGetChatPriority(getService());

        if (!isReadOnArrival(chat.chatId, getService().getFocusedChatId(), pushNotificationsAllowed)) {
            chat.setUnread(true);
            chat.incUnreadCount();
            Utils.updateUnreadMessagesBadge(getService());
        }

        getEventBus().post(new IncomingMessageEvent(chat.chatId, im.peer, im.text, chat.isMultichat()));

        if (pushNotificationsAllowed) {
            ProntoNotificationManager.getInstance(getService()).notifyMessage(chat.chatId,
                    getService().getRosterNameByPeer(im.peer), message.toDisplayString(),
                    System.currentTimeMillis(), false);
        }
    }

    /**
     * The history read so far for one chat, oldest first, with the reader that continues it.
     */
    private static class ChatHistory {

        final HistoryReader reader;
        final List<ChatMessage> messages = new ArrayList<>();

        ChatHistory(final HistoryReader reader) {
            this.reader = reader;
            reader.setListener(new HistoryReaderListener() {
                @Override
                public void onNeedToUpdate() {
                    reader.updateWithLock();
                }
            });
        }

        /**
         * Drops the first image of mine that still holds a local file rather than a link.
         */
        void removeUploadPlaceholder() {
            for (Iterator<ChatMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
                ChatMessage message = iterator.next();

                if (message.myMessage && message.type == ChatMessage.Type.IMAGE.ordinal()
                        && !Utils.isGenericImageMessage(message.data)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Bound to one chat by id, so a replaced or removed chat gets no further updates.
     */
    private class ChatDialogListener implements DialogListener {

        private final String chatId;

        ChatDialogListener(String chatId) {
            this.chatId = chatId;
        }

        @Override
        public void onLastMessageChanged() {
            Chat chat = get(chatId);

            if (chat != null) {
                chat.lastMessage = chat.dialog.getLastMessage();
                Date date = chat.dialog.getLastMessageDate();

                if (date != null) {
                    chat.localTimestamp = DateTimeUtils.toZonedDate(date).getTime();
                    chat.setTimestamp(date);
                }

                getEventBus().post(new RecentChatUpdateEvent(chatId));
            }
        }

        @Override
        public void onIncomingIM(DialogIM im) {
            Chat chat = get(chatId);

            if (chat != null) {
                onIncomingMessage(chat, im);
            }
        }

        @Override
        public void onIncomingIMState(DialogIMState imState) {
            MessageComposingEvent.State state = imState == DialogIMState.Composing
                    ? MessageComposingEvent.State.STARTED
                    : MessageComposingEvent.State.PAUSED;
            getEventBus().post(new MessageComposingEvent(chatId, state));
        }
    }

    private class ChatMultichatListener implements MultichatListener {

        private final String chatId;

        ChatMultichatListener(String chatId) {
            this.chatId = chatId;
        }

        @Override
        public void onPeerConnected(Peer peer) {
            getEventBus().post(new GroupChatUpdateEvent(chatId, peer.getPeer(), GroupChatUpdateEvent.Type.ADDED));
        }

        @Override
        public void onPeerStatusChanged(Peer peer) {
            getEventBus().post(new GroupChatParticipantInfoEvent(chatId, peer.getPeer(), null, null));
        }

        @Override
        public void onPeerDisconnected(Peer peer) {
            getEventBus().post(new GroupChatUpdateEvent(chatId, peer.getPeer(), GroupChatUpdateEvent.Type.REMOVED));
        }
    }
}
