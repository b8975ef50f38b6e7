/*
 * Lists the participants of one chat. The chat id comes in through the newInstance arguments.
 * onViewCreated sets up the RecyclerView and a ParticipantsAdapter, and updateParticipantsAdapter
 * rebuilds the ChatParticipant list from the service's chat on each presence update and on each
 * GroupChatUpdateEvent for this chat. A back press first clears any selection in the adapter. The
 * toolbar is rebuilt on each resume, and its shadow is turned back on when the fragment is
 * destroyed.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cc.yarr.prontocore.env.Peer;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.ParticipantsAdapter;
import com.dalnono.pronto.event.GroupChatUpdateEvent;
import com.dalnono.pronto.event.PresenceUpdateEvent;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.model.ChatParticipant;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.toolbar.ChatParticipantsToolbar;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParticipantsFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
     */
    private static final String EXTRA_CHAT_ID = "chat_id";

    @BindView(R.id.participants_recycler_view)
    protected RecyclerView recyclerView;

    private ParticipantsAdapter adapter;
    private ChatParticipantsToolbar toolbar;
    private String chatId;

    public static ParticipantsFragment newInstance(final String chatId) {
        final Bundle args = new Bundle();
        final ParticipantsFragment fragment = new ParticipantsFragment();
        args.putString(EXTRA_CHAT_ID, chatId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Defaults to null when the argument is missing; updateParticipantsAdapter then logs and
        // skips.
        chatId = arguments.getString(EXTRA_CHAT_ID, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        buildActionBar();
    }

    private void buildActionBar() {
        // A new toolbar view is made on each resume; the field keeps the latest one for
        // onBackPressed.
        toolbar = new ChatParticipantsToolbar(getContext());
        setToolbarVisible(true);
        setupToolbarView(toolbar);
        setToolbarShadowVisible(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_participants, container, false);
    }

    @Override
    public void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // content changes do not force a full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // The adapter receives whatever service instance getService() returns at view creation,
        // and the list is filled straight away.
        adapter = new ParticipantsAdapter(getContext(), getService(), null);
        recyclerView.setAdapter(adapter);
        updateParticipantsAdapter();
    }

    private void updateParticipantsAdapter() {
        // A missing id or an unknown chat is logged to Crashlytics as a non-fatal
        // NullPointerException, and the adapter's current list is left unchanged.
        if (chatId == null) {
            Crashlytics.logException(new NullPointerException("Chat ID is null!"));
            return;
        }
        Chat chat = getService().getChatsModule().get(chatId);
        if (chat == null) {
            Crashlytics.logException(new NullPointerException(String.format("Couldn't find chat for with chatId = %s", chatId)));
            return;
        }
        List<ChatParticipant> participantList = new ArrayList<>();
        // Each Peer becomes a ChatParticipant carrying the chat id, its peer id and its display
        // string, in the order getParticipants returns them.
        for (Peer peer : chat.getMultichat().getParticipants()) {
            participantList.add(new ChatParticipant(chatId, peer.getPeer(), peer.getDisplayString()));
        }
        // isMultichat is passed along with the list to the adapter.
        adapter.setParticipants(participantList, chat.isMultichat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuddyPresenceChanged(PresenceUpdateEvent data) {
        // Any presence change rebuilds the whole list, whichever buddy changed.
        updateParticipantsAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParticipantsUpdate(GroupChatUpdateEvent event) {
        // Events for other chats are ignored; event.chatId must be non-null for this check.
        if (event.chatId.equals(chatId)) {
            updateParticipantsAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses.
        Utils.hideKeyboard(getActivity());
    }

    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        // BACK and APPLY both just pop this fragment.
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        } else if (event == ToolbarEvent.APPLY) {
            popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // With a selection, this clears it, resets the toolbar counter to 0 in TRASH mode and
        // returns false; with none, it returns true.
        final int selectedPeersCount = adapter.getSelectedPeersCount();
        if (selectedPeersCount > 0) {
            adapter.clearSelection();
            toolbar.setSelectedPeersCount(0, ChatParticipantsToolbar.Mode.TRASH);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The shadow is turned back on here, because buildActionBar hid it, before the fragment is
        // torn down.
        setToolbarShadowVisible(true);
        super.onDestroy();
    }
}
