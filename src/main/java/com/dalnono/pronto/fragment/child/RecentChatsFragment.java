/*
 * Shows the list of recent chats inside the home screen and reloads it from the service's chats
 * module when chat events arrive on the EventBus main thread. Each refresh is a Callable stored in
 * updateTask and run by the updateRetry runnable, which is posted on the root view, so a newer
 * request replaces an older pending one and failed attempts are retried after 500 ms. A long press
 * on a row records its position and opens a context menu whose single item removes the chat, with
 * one-to-one and group chats ended by different module calls. The toolbar and search events switch
 * a search mode that hides the toolbar and filters the adapter.
 */
package com.dalnono.pronto.fragment.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.RecentChatsAdapter;
import com.dalnono.pronto.event.ChatHistoryReadEvent;
import com.dalnono.pronto.event.ContactSearchSwitchEvent;
import com.dalnono.pronto.event.ContactSearchTextEvent;
import com.dalnono.pronto.event.GroupChatDisconnectEvent;
import com.dalnono.pronto.event.GroupChatInviteEvent;
import com.dalnono.pronto.event.GroupChatParticipantInfoEvent;
import com.dalnono.pronto.event.GroupChatUpdateEvent;
import com.dalnono.pronto.event.IncomingMessageEvent;
import com.dalnono.pronto.event.NetworkStatusEvent;
import com.dalnono.pronto.event.PresenceUpdateEvent;
import com.dalnono.pronto.fragment.ChatFragment;
import com.dalnono.pronto.fragment.HomeFragment;
import com.dalnono.pronto.fragment.ServerChatsFragment;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.ContextToolbar;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class RecentChatsFragment extends ChildFragment {

    /**
     * Delay in milliseconds between retry attempts; the first attempt of each request runs with no
     * delay.
     */
    private static final int CHATS_UPDATE_TIMEOUT = 500;

    /**
     * While the service is missing, attempts go on until retryCount exceeds this value, e.g. six
     * retries after the first run, so the toast appears about 3000 ms after the request. A task
     * that throws is retried only while the count is below it, so at most five times.
     */
    private static final int MAX_CHATS_RETRY_COUNT = 5;

    private static final int CHAT_REMOVE_ITEM_ID = Menu.FIRST + 0;

    @BindView(R.id.recent_chats_list_view)
    protected ListView chatListView;
    @BindView(R.id.no_recent_chats_text)
    protected TextView noChatsTextView;
    @BindView(R.id.context_toolbar)
    protected ContextToolbar contextToolbar;

    private RecentChatsAdapter adapter;

    /**
     * The refresh that the next updateRetry run executes; each startUpdateChatsList call replaces
     * it.
     */
    private volatile Callable<Void> updateTask;

    /**
     * Row position saved by the long-click handler and read when the remove item is chosen.
     */
    private int selectedChatIndex;

    /**
     * Set back to zero by each new request, so every request gets its own retry budget.
     */
    private int retryCount = 0;

    /**
     * Read by checkSearchMode to bring search mode back after the service connects.
     */
    private boolean isSearchMode = false;

    public static RecentChatsFragment newInstance() {
        return new RecentChatsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_recent_chats, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initContextBar();
        registerForContextMenu(chatListView);
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();
        // The adapter needs the service, so it is built only here; until this point adapter stays
        // null.
        adapter = new RecentChatsAdapter(getActivity(), getService(), UiUtils.isTablet(getContext()));
        chatListView.setAdapter(adapter);
        // Loads the list and the participants of every chat.
        startUpdateChatsList(fullUpdate);
        checkSearchMode();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(LanguageStrings.getString(getContext(), R.string.menu_title_chat_remove));
        menu.add(
                Menu.NONE,
                CHAT_REMOVE_ITEM_ID,
                Menu.NONE,
                LanguageStrings.getString(getContext(), R.string.menu_item_chat_remove)
        );
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean accepted = false;

        switch (item.getItemId()) {
            case CHAT_REMOVE_ITEM_ID: {
                // selectedChatIndex was set by onRecentChatLongClick for the row that opened this
                // menu.
                final Chat chat = adapter.getItem(selectedChatIndex);
                final String chatId = chat.chatId;

                // Group chats are only disconnected here, and their list refresh happens in
                // onDisconnectGroupChat when a GroupChatDisconnectEvent arrives; a one-to-one chat
                // refreshes the list at once.
                if (chat.multi) {
                    onGroupChatDisconnect(chatId);
                } else {
                    onSimpleChatDisconnect(chatId);
                }

                accepted = true;
                break;
            }
            default:
                accepted = super.onContextItemSelected(item);
                break;
        }
        return accepted;
    }

    /**
     * Called after the service connects: if search was on, it turns search on again in the parent
     * HomeFragment and hides the toolbar again.
     */
    public void checkSearchMode() {
        if (isSearchMode) {
            ((HomeFragment) getParentFragment()).setContactSearchModeEnabled(true);
            onContactSearchSwitch(true);
        }
    }

    private void initContextBar() {
        contextToolbar.setActionButtonClickListener(contextToolbarClickListener);
        // action 3 opens the contact search, action 4 the server chats
        contextToolbar.setupButton(3, 3);
        contextToolbar.setupButton(1, 4);
    }

    protected void onSimpleChatDisconnect(String chatId) {
        getService().getChatsModule().finishDialog(chatId);
        getActivity().closeContextMenu();
        // The finished chat is dropped from the list and the parent recomputes its unread counter.
        startUpdateChatsList(fullUpdate);

        HomeFragment homeFragment = (HomeFragment) getParentFragment();
        homeFragment.updateUnreadChatsNotification();
    }

    protected void onGroupChatDisconnect(String chatId) {
        getService().getChatsModule().disconnectMultichat(chatId);
        getActivity().closeContextMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectGroupChat(GroupChatDisconnectEvent event) {
        startUpdateChatsList(fullUpdate);

        HomeFragment homeFragment = (HomeFragment) getParentFragment();
        homeFragment.updateUnreadChatsNotification();
    }

    private void startUpdateChatsList(Callable<Void> updateTask) {
        startUpdateChatsList(0, updateTask);
    }

    /**
     * Cancels any pending updateRetry so that only the newest task runs. For example, an
     * IncomingMessageEvent that arrives before a pending fullUpdate runs replaces it with
     * chatListUpdate. Without a view the task is stored but nothing is posted.
     */
    private void startUpdateChatsList(int delay, Callable<Void> updateTask) {
        final View v = getView();
        if (v != null) {
            v.removeCallbacks(updateRetry);
        }
        retryCount = 0;
        this.updateTask = updateTask;
        if (v != null) {
            v.postDelayed(updateRetry, delay);
        }
    }

    /**
     * Wraps a participant refresh for one chat so it goes through the same delayed, retried path
     * as the list refreshes.
     */
    private Callable<Void> enumerateParticipantsFactory(final String chatId) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                enumerateParticipants(chatId);
                return null;
            }
        };
    }

    private void updateChatsList(int delay) {
        // No service or chats module yet, so the task is not run and a later attempt is posted
        // instead.
        if (getService() == null || getService().getChatsModule() == null) {
            if (retryCount > MAX_CHATS_RETRY_COUNT) {
                // Reached once retryCount has gone from 1 to 6 over six posts, which ends the
                // retries for this request.
                Toast.makeText(getContext(), "Unable update chats list!", Toast.LENGTH_SHORT).show();
            } else {
                ++retryCount;
                final View v = getView();
                if (v != null) {
                    v.postDelayed(updateRetry, delay);
                }
            }
        } else {
            if (updateTask != null) {
                try {
                    // A failure is logged and retried a limited number of times before the list
                    // is left as it was until the next event.
                    updateTask.call();
                } catch (Exception e) {
                    Timber.e(e, "Update task failed");
                    if (retryCount < MAX_CHATS_RETRY_COUNT) {
                        ++retryCount;
                        final View v = getView();
                        if (v != null) {
                            v.postDelayed(updateRetry, delay);
                        }
                    }
                }
            }
        }
    }

    @OnItemClick(R.id.recent_chats_list_view)
    public void onRecentChatItemClick(AdapterView<?> adapterView, View view, int position) {
        Utils.hideKeyboard(getActivity());
        final Chat chat = adapter.getItem(position);
        // Marks the row as selected and redraws the list so the adapter can show the selection
        // before the chat screen opens.
        adapter.setSelectedPos(position);
        adapter.notifyDataSetChanged();
        getMainActivity().showFragment(ChatFragment.newInstance(chat.chatId));
    }

    @OnItemLongClick(R.id.recent_chats_list_view)
    public boolean onRecentChatLongClick(AdapterView<?> parent, View view, int position) {
        // Opens the remove menu for this row and saves its position for onContextItemSelected.
        // Returning true consumes the long press, so onRecentChatItemClick does not also fire.
        getActivity().openContextMenu(chatListView);
        selectedChatIndex = position;
        return true;
    }

    private void updateRecentChatsList() {
        List<Chat> list = getService().getChatsModule().listAll();

        // An empty list shows the placeholder text instead and leaves the adapter's old items
        // untouched.
        if (list.isEmpty()) {
            chatListView.setVisibility(View.GONE);
            noChatsTextView.setVisibility(View.VISIBLE);
        } else {

            chatListView.setVisibility(View.VISIBLE);
            noChatsTextView.setVisibility(View.GONE);

            adapter.updateRecentChatsList(list);
        }
    }

    private void enumerateParticipants(@Nullable String chatId) {
        // A chat id limits the refresh to that chat; null refreshes the participants of every
        // listed chat, as fullUpdate does.
        if (chatId != null) {
            final Chat chat = getService().getChatsModule().get(chatId);
            adapter.updateRecentChatParticipants(chatId, chat.getParticipants());
        } else {
            List<Chat> list = getService().getChatsModule().listAll();
            for (Chat chat : list) {
                adapter.updateRecentChatParticipants(chat.chatId, chat.getParticipants());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSearchEvent(ContactSearchSwitchEvent event) {
        onContactSearchSwitch(event.enabled);
    }

    public void onContactSearchSwitch(boolean isEnabled) {
        isSearchMode = isEnabled;
        // The toolbar is hidden while searching and shown again when search ends.
        contextToolbar.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncomingMessage(IncomingMessageEvent event) {
        startUpdateChatsList(chatListUpdate);
    }

    /**
     * Presence, network and read-state events only redraw the rows from data the adapter already
     * holds, without reloading the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeerPresenceUpdated(PresenceUpdateEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupParticipantPresenceEvent(GroupChatParticipantInfoEvent event) {
        // A participant change in one group chat refreshes only that chat's participants.
        startUpdateChatsList(enumerateParticipantsFactory(event.chatId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatInviteEvent(GroupChatInviteEvent event) {
        startUpdateChatsList(enumerateParticipantsFactory(event.chatId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatUpdateEvent(GroupChatUpdateEvent event) {
        startUpdateChatsList(enumerateParticipantsFactory(event.chatId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSearchTextEvent(ContactSearchTextEvent event) {
        // Filtering is done by the adapter, using the typed text.
        adapter.filter(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChanged(NetworkStatusEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatHistoryUpdate(ChatHistoryReadEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Full refresh: reloads the chat list, then the participants of all chats.
     */
    private final Callable<Void> fullUpdate = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            updateRecentChatsList();
            enumerateParticipants(null);
            return null;
        }
    };

    /**
     * Reloads the chat list only; used for incoming messages.
     */
    private final Callable<Void> chatListUpdate = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            updateRecentChatsList();
            return null;
        }
    };

    /**
     * Posted on the root view, so it runs on the main thread; retries post it again with the 500
     * ms timeout.
     */
    private final Runnable updateRetry = new Runnable() {
        @Override
        public void run() {
            updateChatsList(CHATS_UPDATE_TIMEOUT);
        }
    };

    private final ContextToolbar.ActionButtonClickListener contextToolbarClickListener = new ContextToolbar.ActionButtonClickListener() {
        @Override
        public void onActionButtonClick(int buttonType, int action) {
            // Action codes match those set in initContextBar; other codes are ignored.
            switch (action) {
                case 3:
                    ((HomeFragment) getParentFragment()).setContactSearchModeEnabled(true);
                    onContactSearchSwitch(true);
                    break;
                case 4:
                    showFragment(ServerChatsFragment.newInstance());
                    break;
                default:
                    break;
            }
        }
    };

}
