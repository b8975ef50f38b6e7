/*
 * Screen for adding people to a chat: it lists roster entries not already in the chat, tracks the
 * selection through the adapter and shows the selected count in the toolbar. On apply, an existing
 * group chat gets one invite per selected peer and the screen closes at once. A one-to-one chat
 * instead asks for a new group with the selected peers plus the current peer, and the screen
 * closes only when the group-created event arrives. The chat is resolved in onCreate, before the
 * list is built in onViewCreated.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.AddParticipantsAdapter;
import com.dalnono.pronto.event.GroupChatCreateEvent;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.toolbar.ChatParticipantsToolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddParticipantsFragment extends BaseFragment {

    public final static String EXTRA_CHAT_ID = "chat_id";

    /**
     * Keeps the toolbar's selected-count label in step with the adapter as rows are toggled.
     */
    private final AddParticipantsAdapter.SelectorListener selectorListener = new AddParticipantsAdapter.SelectorListener() {

        @Override
        public void onSelected(int count) {
            toolbar.setSelectedPeersCount(count, ChatParticipantsToolbar.Mode.ADD);
        }
    };

    /**
     * Peer ids already in the chat; they are removed from the roster list before it is shown.
     */
    private final Set<String> peerSet = new HashSet<>();

    private Chat chat;

    private String chatId;

    private boolean isMultichat;

    private ChatParticipantsToolbar toolbar;

    private AddParticipantsAdapter adapter;

    @BindView(R.id.add_participants_list_view)
    protected ListView listView;

    public static AddParticipantsFragment newInstance(String chatId) {
        AddParticipantsFragment participantsFragment = new AddParticipantsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CHAT_ID, chatId);
        participantsFragment.setArguments(bundle);
        return participantsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The chat may not be found; it is then treated as one-to-one, so later code never reads a
        // multichat from a null chat.
        String chatId = bundle.getString(EXTRA_CHAT_ID);
        this.chat = getService().getChatsModule().get(chatId);
        this.chatId = chatId;
        this.isMultichat = (chat != null) && (chat.isMultichat());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is rebuilt on every resume, which replaces the field the selector listener
        // writes to.
        buildActionBar();
    }

    private void buildActionBar() {
        toolbar = new ChatParticipantsToolbar(getContext());
        setToolbarVisible(true);
        setupToolbarView(toolbar);
        setToolbarShadowVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_participants, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initListView();
    }

    private void initListView() {

        if (isMultichat) {
            for (Peer participant : chat.getMultichat().getParticipants()) {
                peerSet.add(participant.getPeer());
            }
        }
        else {
            // For a one-to-one chat, the chat id itself serves as the peer id to exclude.
            peerSet.add(chatId);
        }

        List<RosterManagerItem> inList = getService().getBuddiesModule().getSimpleRosterList();
        List<RosterManagerItem> outList = new ArrayList<>();
        for (RosterManagerItem item : inList) {
            // For example, participants {x, y} and roster [x, z] leave only z to choose from.
            if (!peerSet.contains(item.getPeer())) {
                outList.add(item);
            }
        }

        adapter = new AddParticipantsAdapter(getService(), outList, selectorListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }

    @Override
    protected void onToolbarEvent(final ToolbarEvent event) {
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
        else if (event == ToolbarEvent.APPLY) {
            sendInvites();
        }
    }

    private void closeFragment() {
        adapter.clearSelection();
        popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatCreated(GroupChatCreateEvent event) {
        // Runs on the main thread and completes the one-to-one branch of sendInvites.
        closeFragment();
    }

    private void sendInvites() {

        if (isMultichat) {
            for (String peer : adapter.getPeersToAdd()) {
                chat.getMultichat().invite(peer);
            }
            closeFragment();
        }
        else {
            Set<String> peers = adapter.getPeersToAdd();
            // The current peer is added so the new group includes the person already in this chat;
            // closing waits for onGroupChatCreated.
            peers.add(chatId);
            getService().getChatsModule().createMultichat(peers.toArray(new String[0]));
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        int count = adapter.getSelectedPeersCount();
        // A back press while peers are selected only clears the selection and returns false; a
        // press with nothing selected returns true.
        if (count > 0) {
            adapter.clearSelection();
            toolbar.setSelectedPeersCount(0, ChatParticipantsToolbar.Mode.ADD);
        }
        else {
            result = true;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Restores the toolbar shadow that buildActionBar turned off.
        setToolbarShadowVisible(true);
        super.onDestroy();
    }
}
