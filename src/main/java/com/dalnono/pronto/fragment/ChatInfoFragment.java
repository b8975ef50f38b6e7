/*
 * Shows the details screen for one chat, identified by the id passed through newInstance. The
 * screen has a header with avatar, title and presence, a details group and a settings group of
 * clickable rows, and audio and video call buttons. onCreate resolves the chat from the service's
 * chats module and creates it if it is absent. onViewCreated then builds the toolbar, sets its
 * title, and fills the groups and header from that chat. Group and one-to-one chats get different
 * rows, and several rows open another fragment through showFragment. Avatar updates arrive through
 * an event bus subscription on the main thread.
 */
package com.dalnono.pronto.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.AvatarUpdateEvent;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.model.MyProfile;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.module.BuddiesModule;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.BuddyOperationListener;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.AvatarView;
import com.dalnono.pronto.view.group.GroupTextItemView;
import com.dalnono.pronto.view.group.GroupView;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ChatInfoFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the chat id and onCreate reads it back.
     */
    private static final String EXTRA_CHAT_ID = "chat_id";

    private String chatId;
    /**
     * Set in onCreate, either looked up or newly created. Every later method dereferences it
     * without a null check.
     */
    private Chat chat;

    @BindView(R.id.chat_icon)
    protected AvatarView avatarView;
    @BindView(R.id.major_title_text)
    protected TextView majorTextView;
    @BindView(R.id.minor_title_text)
    protected TextView minorTextView;
    @BindView(R.id.presence_text)
    protected TextView presenceTextView;

    @BindView(R.id.group_details)
    protected GroupView detailsGroup;
    @BindView(R.id.group_settings)
    protected GroupView settingsGroup;

    @BindView(R.id.progress_bar)
    protected View progressBar;

    /**
     * Set only for one-to-one chats in fillGroups. The avatar listener updates this row's icon and
     * skips the update while it is still null.
     */
    private GroupTextItemView singleParticipantItem;
    /**
     * Set only for one-to-one chats. updateSingleBuddyGroupItem uses it to show the add or remove
     * buddy state.
     */
    private GroupTextItemView buddyGroupItem;

    private GenericToolbar toolbar;

    /**
     * Passed to ImageCache when fillHeader loads the peer's avatar. On success, the bitmap is also
     * copied into the participant row, center-cropped and forced to the small avatar dimension in
     * both width and height. On failure, the header falls back to the unknown-contact icon.
     */
    private final BitmapLoadListener avatarBitmapListener = new BitmapLoadListener() {
        @Override
        public void onSuccess(ImageView view, Bitmap bitmap) {
            if (singleParticipantItem != null) {
                int smallIconSize = getResources().getDimensionPixelSize(
                        R.dimen.chat_info_small_avatar_size);
                singleParticipantItem.setIconBitmap(bitmap);
                singleParticipantItem.setIconScaleType(ImageView.ScaleType.CENTER_CROP);
                singleParticipantItem.setIconLayoutParameters(smallIconSize, smallIconSize);
            }
        }

        @Override
        public void onFail() {
            avatarView.setImageResource(R.drawable.unknown_contact_icon);
        }
    };

    /**
     * Opens the background chooser for this chat, passing the same chat id this fragment was
     * created with.
     */
    private View.OnClickListener backgroundAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BackgroundChooserFragment fragment = BackgroundChooserFragment.newInstance(chatId);
            showFragment(fragment);
        }
    };

    private View.OnClickListener removeBackgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private View.OnClickListener buddiesItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String peer = chat.chatId;
            getService().isBuddy(peer);
        }
    };

    private final BuddyOperationListener buddyOperationListener = 
            new BuddyOperationListener() {
        @Override
        public void onCompleteAsync(String peer, Operation op) {
        }

        @Override
        public void onErrorAsync(String peer, Operation op) {
        }
    };

    /**
     * Opens the participant list for the group chat held in chatId.
     */
    private View.OnClickListener participantsItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(ParticipantsFragment.newInstance(chatId));
        }
    };

    private View.OnClickListener myProfileItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyProfileFragment f = new MyProfileFragment();
            showFragment(f);
        }
    };

    private View.OnClickListener addParticipantsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(AddParticipantsFragment.newInstance(chat.chatId));
        }
    };

    /**
     * The id travels in the arguments bundle, so it is still there when the system recreates the
     * fragment through its no-argument constructor.
     */
    public static ChatInfoFragment newInstance(String id) {
        ChatInfoFragment fragmemt = new ChatInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CHAT_ID, id);
        fragmemt.setArguments(args);
        return fragmemt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatId = getArguments().getString(EXTRA_CHAT_ID);
        // Looks up the chat by the argument id first, so an existing chat and its state are
        // reused.
        chat = getService().getChatsModule().get(chatId);

        // A missing chat is created rather than treated as an error, which lets the rest of the
        // fragment rely on chat being non-null.
        if (chat == null) {
            chat = getService().getChatsModule().create(chatId);
            Timber.d("Creating new chat with peer %s", chatId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_info, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // The toolbar must exist before viewSetupLanguage runs, because that method sets its
        // title.
        toolbar = buildActionBar();

        viewSetupLanguage();
        initUi();

        // All filling is done synchronously above, so the progress bar can be hidden right away.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void viewSetupLanguage() {
        // A group chat gets the default group name as its title. A one-to-one chat gets the
        // generic contact title instead of the peer's name.
        toolbar.setTitle(LanguageStrings.getString(
                getContext(),
                chat.isMultichat() 
                ? R.string.group_chat_default_name 
                        : R.string.title_contact));

    }

    /**
     * Creates a fresh toolbar with its context menu hidden, installs it through the base class,
     * and hides the toolbar shadow. onDestroy shows the shadow again.
     */
    private GenericToolbar buildActionBar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setContextMenuButtonVisible(false);
        setToolbarVisible(true);
        setupToolbarView(toolbar);
        setToolbarShadowVisible(false);
        return toolbar;
    }

    private void initUi() {
        // Groups are filled before the header so that singleParticipantItem already exists if the
        // avatar listener started in fillHeader fires at once.
        fillGroups();
        fillHeader();
    }

    private void notifyError() {
        showNoNetworkDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                popBackStack();
            }
        });
    }

    private void fillHeader() {
        // Both secondary lines start hidden. Each branch below makes visible only the line it
        // uses.
        minorTextView.setVisibility(View.GONE);
        presenceTextView.setVisibility(View.GONE);

        if (chat.isMultichat()) {
            avatarView.setImageResource(R.drawable.group_chat_icon);

            majorTextView.setText(LanguageStrings.getString(
                    getContext(), R.string.group_chat_default_name));
            minorTextView.setText(LanguageStrings.getString(getContext(), R.string.group_chat_subtitle));
            minorTextView.setVisibility(View.VISIBLE);
        } else {
            String peer = chat.chatId;
            // The roster name becomes the header title for a one-to-one chat.
            String name = getService().getRosterNameByPeer(chat.chatId);

            Presence presence = getService().getPresenceForPeer(peer);

            if (peer != null) {
                ImageCache.loadAvatarFromCache(getActivity(), peer, avatarView, 
                        avatarBitmapListener);
            }

            majorTextView.setText(name);
            presenceTextView.setVisibility(View.VISIBLE);
            // presence.textId is read directly, so this line needs getPresenceForPeer to return a
            // non-null Presence.
            presenceTextView.setText(LanguageStrings.getString(getContext(), presence.textId));
        }
    }

    private void fillGroups() {
        // Clearing first lets the method rebuild all rows without duplicating them if it runs more
        // than once.
        detailsGroup.clear();
        settingsGroup.clear();

        detailsGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.group_details));
        settingsGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.group_settings));

        // A single pixel size used for both width and height of small row avatars, here and in the
        // avatar listener.
        int smallIconSize = getResources().getDimensionPixelSize(
                R.dimen.chat_info_small_avatar_size);

        MyProfile profile = getService().getMyProfile();
        // Can be null; the one-to-one branch then shows a placeholder icon instead.
        Bitmap myAvatar = profile.getAvatar();

        if (chat.isMultichat()) {
            // Show Participants item
            GroupTextItemView item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.chat_participants);
            item.setMajorText(LanguageStrings.getString(getContext(), R.string.toolbar_participants));
            item.setOnClickListener(participantsItemClickListener);
            detailsGroup.addItem(item);

            item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.add_participants);
            item.setMajorText(LanguageStrings.getString(
                    getContext(), R.string.chat_info_option_add_participants));
            item.setOnClickListener(addParticipantsClickListener);
            detailsGroup.addItem(item);

            item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.leave_group);
            item.setMajorText(LanguageStrings.getString(
                    getContext(), R.string.group_item_leave_group));

            item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.add_to_blacklist);
            item.setMajorText(LanguageStrings.getString(
                    getContext(), R.string.group_item_add_to_black_list));

        } else {
            // Show Myprofile item
            GroupTextItemView item = new GroupTextItemView(getContext());
            item.setOnClickListener(myProfileItemClickListener);
            // Without an avatar bitmap, the stock placeholder drawable is used and no icon size is
            // forced.
            if (myAvatar == null) {
                item.setIconResource(R.drawable.small_placeholder_avatar);
            } else {
                item.setIconBitmap(myAvatar);
                item.setIconScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setIconLayoutParameters(smallIconSize, smallIconSize);
            }

            String you = LanguageStrings.getString
                    (getContext(), R.string.chat_info_option_my_profile);

            String displayName = profile.getName();

            // An empty or null profile name leaves only the localized label. With a name N, the
            // row reads "label (N)".
            item.setMajorText(TextUtils.isEmpty(displayName)
                    ? you
                            : String.format("%s (%s)", you, displayName));

            detailsGroup.addItem(item);

            // Participant
            item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.small_placeholder_avatar);
            // Each lookup is null-checked, so a click while the service, buddies module or roster
            // entry is missing does nothing.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProntoService service = getService();
                    if (service != null) {
                        BuddiesModule bm = service.getBuddiesModule();
                        if (bm != null) {
                            RosterManagerItem item = bm.getRosterItemByPeer(chat.chatId);
                            if (item != null) {
                                showFragment(ContactProfileViewFragment.newInstance(item));
                            }
                        }
                    }
                }
            });

            String name = getService().getRosterNameByPeer(chat.chatId);
            // Stored so the avatar bitmap listener can later set this row's icon.
            singleParticipantItem = item;
            singleParticipantItem.setMajorText(name);
            detailsGroup.addItem(singleParticipantItem);

            item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.add_participants);
            item.setMajorText(LanguageStrings.getString(
                    getContext(), R.string.chat_info_option_add_participants));
            item.setOnClickListener(addParticipantsClickListener);
            detailsGroup.addItem(item);

            // Buddies
            GroupTextItemView buddyItem = new GroupTextItemView(getContext());
            buddyItem.setOnClickListener(buddiesItemClickListener);
            buddyGroupItem = buddyItem;

            // Add to blacklist
            item = new GroupTextItemView(getContext());
            item.setIconResource(R.drawable.add_to_blacklist);
            item.setMajorText(LanguageStrings.getString(
                    getContext(), R.string.group_item_add_to_black_list));
        }
        // The divider separates the details group from the settings group, which every chat gets
        // below.
        detailsGroup.setBottomGroupDividerVisible(true);

        // The settings rows are the same for group and one-to-one chats.
        GroupTextItemView item = new GroupTextItemView(getContext());
        item.setOnClickListener(backgroundAddClickListener);
        item.setIconResource(R.drawable.chat_background);
        item.setMajorText(LanguageStrings.getString(
                getContext(), R.string.group_item_chat_background_major));
        item.setMinorText(LanguageStrings.getString(
                getContext(), R.string.group_item_chat_background_minor));
        settingsGroup.addItem(item);

        item = new GroupTextItemView(getContext());
        item.setOnClickListener(removeBackgroundClickListener);
        item.setEmptyIcon();
        item.setMajorText(LanguageStrings.getString(
                getContext(), R.string.group_item_chat_remove_background));
        settingsGroup.addItem(item);
    }

    /**
     * Picks the icon and label from the current buddy status. A buddy gets the remove option, and
     * anyone else gets the add option. buddyGroupItem is set only by fillGroups for a one-to-one
     * chat, so that must have happened first.
     */
    private void updateSingleBuddyGroupItem() {
        boolean isBuddy = getService().isBuddy(chat.chatId);
        buddyGroupItem.setIconResource(
                isBuddy ? R.drawable.remove_from_buddies : R.drawable.add_to_buddies);
        buddyGroupItem.setMajorText(
                LanguageStrings.getString(getContext(), isBuddy
                        ? R.string.chat_info_option_remove_from_buddies
                        : R.string.chat_info_option_add_to_buddies));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdated(AvatarUpdateEvent event) {
        // Ignores events without a uid and events for group chats. The uid is then compared with
        // the peer ignoring case.
        if (event.uid != null && !chat.multi) {
            String peer = chat.chatId;
            if (event.uid.equalsIgnoreCase(peer)) {
                // Reloads without the bitmap listener, so only the header avatar is refreshed by
                // this path, not the participant row.
                ImageCache.loadAvatarFromCache(getActivity(), peer, avatarView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any open soft keyboard whenever the fragment leaves the foreground.
        Utils.hideKeyboard(getActivity());
    }

    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        // Only the back event is handled. Any other toolbar event is ignored here.
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.video_call_button)
    public void onVideoCallButtonClick() {
        // Video calls always use the single outgoing call path, with the chat id as the peer.
        getService().getSipModule().startSingleOutgoingCall(chatId, Call.Type.VIDEO);
    }

    @OnClick(R.id.audio_call_button)
    public void onAudioCallButtonClick() {
        // Group chats start a group audio call through the service. One-to-one chats go through
        // the SIP module's single-call path.
        if (chat.isMultichat()) {
            getService().startGroupAudioCall(chatId);
        } else {
            getService().getSipModule().startSingleOutgoingCall(chatId, Call.Type.AUDIO);
        }
    }

    @Override
    public void onDestroy() {
        // Restores the toolbar shadow that buildActionBar hid, before the base class tears the
        // fragment down.
        setToolbarShadowVisible(true);
        super.onDestroy();
    }
}
