/*
 * Lists the messenger's multichat servers and, in the same ListView, the rooms of a chosen server.
 * Which adapter is set decides the mode; isServerListMode checks it. Tapping a room opens its chat
 * if one exists, or shows a nickname panel whose join button requests the join. A
 * GroupChatCreateEvent then moves to the chat. Long-pressing any server except the account's own
 * host opens a menu that removes it. The action button opens ServerAddFragment. On service
 * connection, the account host is added to the list if it is missing.
 */
package com.dalnono.pronto.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import cc.yarr.prontocore.messenger.MultichatServer;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.ServerChatsAdapter;
import com.dalnono.pronto.adapter.ServerRoomsAdapter;
import com.dalnono.pronto.event.GroupChatCreateEvent;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.ContextToolbar;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerChatsFragment extends BaseFragment implements ContextToolbar.ActionButtonClickListener {

    /**
     * Item id checked in onContextItemSelected to recognise the remove entry.
     */
    private static final int MENU_REMOVE_SERVER_ID = 1;

    @BindView(R.id.context_toolbar)
    protected ContextToolbar contextToolbar;
    @BindView(R.id.generic_list_view)
    protected ListView listView;
    @BindView(R.id.no_servers_notification)
    protected TextView noServersNotification;
    @BindView(R.id.nickname_layout)
    protected View nicknameLayout;
    @BindView(R.id.server_change_name_title)
    protected TextView serverChangeNameTitle;
    @BindView(R.id.nickname_edit_text)
    protected EditText nicknameEditText;
    @BindView(R.id.button_join)
    protected Button buttonJoin;

    private ServerChatsAdapter serverAdapter;
    private ServerRoomsAdapter roomsAdapter;

    /**
     * Set on long press and read when the menu item is chosen, so it holds the server that was
     * pressed last.
     */
    private int selectedServerIndex;

    public static ServerChatsFragment newInstance() {
        return new ServerChatsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_server_chats, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        contextToolbar.setupButton(2, 5);
        contextToolbar.setActionButtonClickListener(this);

        // Lets openContextMenu on the list trigger onCreateContextMenu.
        registerForContextMenu(listView);
    }

    @Override
    public void onResume() {
        super.onResume();

        buildToolbar();
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();

        // The adapter must be filled before checkUserServerInList, because hasServer queries its
        // data. The notice is updated only after the host may have been added.
        serverAdapter = new ServerChatsAdapter(getService());
        setupServerAdapter();
        checkUserServerInList();
        manageNoServersNotification();
        roomsAdapter = new ServerRoomsAdapter(getService());

        listView.setAdapter(serverAdapter);
    }

    @Override
    protected void viewSetupLanguage() {
        noServersNotification.setText(LanguageStrings.getString(getContext(), R.string.notification_no_servers));
        serverChangeNameTitle.setText(LanguageStrings.getString(getContext(), R.string.change_nickname));
        buttonJoin.setText(LanguageStrings.getString(getContext(), R.string.join_server_chat));
    }

    private void checkUserServerInList() {
        final String accountHost = CredentialsKeeper.getHost(getContext());
        if (!serverAdapter.hasServer(accountHost)) {
            getService().getProntoAgent().getMessenger().getMultichatServers().addMultichatServer(accountHost);
            setupServerAdapter();
        }
    }

    private void setupServerAdapter() {
        final MultichatServer[] servers = getService().getProntoAgent().getMessenger().getMultichatServers().getMultichatServers();
        final Map<String, MultichatServer> data = new HashMap<>();

        // Servers are keyed by name, so two servers with the same name collapse into one, and the
        // later one wins.
        for (MultichatServer server : servers)
            data.put(server.getServerName(), server);
        serverAdapter.update(data);
    }

    private boolean isServerListMode() {
        return listView.getAdapter() instanceof ServerChatsAdapter;
    }

    private void manageNoServersNotification() {
        int serversCount = 0;
        if (null != serverAdapter)
            serversCount = serverAdapter.getCount();

        // The notice shows only when the adapter is null or empty.
        noServersNotification.setVisibility(serversCount != 0 ? View.GONE : View.VISIBLE);
    }

    private void buildToolbar() {
        final GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setTitle(getToolbarTitle());
        toolbar.setContextMenuButtonVisible(false);
        if (UiUtils.isTablet(getContext())) {
            toolbar.hideArrowBack();
        }
        setupToolbarView(toolbar);
        setToolbarVisible(true);
        setToolbarShadowVisible(false);
    }

    @SuppressLint("DefaultLocale")
    private String getToolbarTitle() {
        // Before the service connects, the adapter is null and the count reads 0. With three
        // servers, the title becomes the localized text followed by " (3)".
        final int serversCount = serverAdapter != null ? serverAdapter.getCount() : 0;
        final String string = LanguageStrings.getString(getContext(), R.string.title_added_chat_servers);
        return String.format("%s (%d)", string, serversCount);
    }

    @OnItemClick(R.id.generic_list_view)
    public void onItemClick(AdapterView<?> adapterView, View view, int position) {

        // A server with no rooms does nothing when tapped. Otherwise the list switches to that
        // server's rooms.
        if (isServerListMode()) {
            final MultichatServer server = serverAdapter.getItem(position);
            final int roomsCount = server.getChats().length;
            if (roomsCount > 0) {
                roomsAdapter.setServer(server);
                listView.setAdapter(roomsAdapter);
            }

        } else {
            final String chatId = roomsAdapter.getChatId(position);
            final String nickname = CredentialsKeeper.getFullName(getContext());
            final Chat chat = getService().getChatsModule().getChat(chatId);
            // With no local chat for this room, the nickname panel opens, prefilled with the
            // account's full name. The room position is stored on the join button's tag for
            // onJoinClick.
            if (chat == null) {
                nicknameLayout.setOnClickListener(Utils.createEmptyClickListener());
                nicknameLayout.setVisibility(View.VISIBLE);
                nicknameEditText.setText(nickname);
                buttonJoin.setTag(position);

            } else {
                moveToChatFragment(chatId);
            }
        }
    }

    @OnClick(R.id.button_join)
    public void onJoinClick(View view) {
        // Trimming means a nickname of spaces alone counts as empty and is rejected with a toast.
        final String nickname = nicknameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(
                    getContext(),
                    LanguageStrings.getString(getContext(), R.string.room_join_empty_nickname),
                    Toast.LENGTH_SHORT).show();

        } else {
            // Relies on the tag set in onItemClick, so the join targets the room tapped last.
            final Integer position = (Integer) view.getTag();
            getService().getChatsModule().joinMultichatRoom(nickname, roomsAdapter.getItem(position));
        }
    }

    /**
     * Replaces the back stack with a HomeFragment followed by the ChatFragment for the chat.
     */
    private void moveToChatFragment(String chatId) {
        HomeFragment roomsFragment = new HomeFragment();
        final ChatFragment chatFragment = ChatFragment.newInstance(chatId);

        clearStackAndShowFragments(roomsFragment, chatFragment);
    }

    private void updateRoomsCount() {
        if (serverAdapter != null)
            serverAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread, so the fragment transaction runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinMultichatRoom(GroupChatCreateEvent event) {
        moveToChatFragment(event.chatId);
    }

    /**
     * Toolbar back always closes the nickname panel. It then leaves the screen only from the
     * server list; from the room list it returns to the servers.
     */
    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        if (event == ToolbarEvent.BACK) {
            nicknameLayout.setVisibility(View.GONE);
            if (isServerListMode()) {
                popBackStack();
            } else {
                listView.setAdapter(serverAdapter);
            }
        }
    }

    @Override
    public void onActionButtonClick(int buttonType, int action) {
        // 5 is the "add server" action set up in onViewCreated
        if (action == 5) {
            final ServerAddFragment addServerFragment = ServerAddFragment.newInstance();
            showFragment(addServerFragment);
        }
    }

    /**
     * Each press undoes one level: first the nickname panel, then the room list. Only in server
     * list mode does it return true, and on tablets it returns false there too.
     */
    @Override
    public boolean onBackPressed() {
        boolean exitNow = false;

        if (nicknameLayout.getVisibility() == View.VISIBLE) {
            nicknameLayout.setVisibility(View.GONE);

        } else if (!isServerListMode()) {
            listView.setAdapter(serverAdapter);

        } else {
            exitNow = !UiUtils.isTablet(getContext());
        }

        return exitNow;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(LanguageStrings.getString(getContext(), R.string.server_context_menu_title));
        menu.add(0, MENU_REMOVE_SERVER_ID, 0, LanguageStrings.getString(getContext(), R.string.menu_item_chat_remove));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean selected = false;
        final int menuId = item.getItemId();
        if (menuId == MENU_REMOVE_SERVER_ID) {
            // Removes the server at the last long-pressed position. The adapter is rebuilt and the
            // toolbar count refreshed.
            final MultichatServer server = serverAdapter.getItem(selectedServerIndex);
            removeServer(server.getServerName());

            setupServerAdapter();
            ((GenericToolbar) getToolbarView()).setTitle(getToolbarTitle());
            getActivity().closeContextMenu();
            selected = true;

        } else {
            selected = super.onContextItemSelected(item);
        }

        return selected;
    }

    private void removeServer(String serverName) {
        getService().getProntoAgent().getMessenger().getMultichatServers().removeMultichatServer(serverName);
    }

    /**
     * Returning true consumes the long press, so the list does not open the context menu by
     * itself; the menu opens only through the explicit openContextMenu call, which is skipped in
     * room mode and for the account host.
     */
    @OnItemLongClick(R.id.generic_list_view)
    public boolean onServerListLongClick(AdapterView<?> parent, int index) {
        if (isServerListMode() && !isUserHost(index)) {
            selectedServerIndex = index;
            getActivity().openContextMenu(parent);
        }
        return true;
    }

    /**
     * Compares the account host with the server name at this position; a match means the server
     * cannot be removed.
     */
    private boolean isUserHost(int position) {
        final String accountServer = CredentialsKeeper.getHost(getService());
        final String selectedServer = serverAdapter.getItem(position).getServerName();
        return accountServer.equals(selectedServer);
    }
}
