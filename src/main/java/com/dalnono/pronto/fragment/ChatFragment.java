/*
 * Shows one chat, chosen by the chat_id argument, as a message list with a compose box,
 * photo-attach panel, background image and toolbar. onCreate prepares the toolbar, typing
 * indicator and sound player. All chat data work waits for onProntoServiceConnected, which focuses
 * the chat, marks it read, builds a new adapter with a "show history" header and requests history.
 * History arrives back as a ChatHistoryReadEvent. Outgoing text is appended to the adapter before
 * being sent through the chats module. Incoming messages, typing state, image share and upload
 * results and group updates arrive as main-thread event-bus calls and are filtered by chatId.
 * onDestroy releases the player and unfocuses the chat.
 */
package com.dalnono.pronto.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemLongClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.ChatHistoryAdapter;
import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.ChatHistoryReadEvent;
import com.dalnono.pronto.event.GroupChatUpdateEvent;
import com.dalnono.pronto.event.ImageShareEvent;
import com.dalnono.pronto.event.ImageUploadEvent;
import com.dalnono.pronto.event.IncomingMessageEvent;
import com.dalnono.pronto.event.MessageComposingEvent;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.permission.Permission;
import com.dalnono.pronto.permission.PermissionManager;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.ChatBackgroundImage;
import com.dalnono.pronto.util.DateTimeUtils;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.ProntoNotificationManager;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.MessageComposingView;
import com.dalnono.pronto.view.toolbar.ChatToolbar;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ChatFragment extends BaseFragment {

	/**
	 * Argument key read in onCreate; newInstance is where it gets set.
	 */
	public static final String KEY_CHAT_ID = "chat_id";
	/**
	 * Row threshold: scrollHistoryToBottom animates only when fewer than this many adapter items
	 * lie past the last visible list position, otherwise it jumps.
	 */
	private static final int SMOOTH_DELTA = 50;
	/**
	 * Context menu item ids, matched in onContextItemSelected.
	 */
	private static final int MESSAGE_COPY = 1;
	private static final int MESSAGE_TIMESTAMP = 2;

	private ChatToolbar actionBar;
	private MessageComposingView messageComposingView;
	private String chatId;
	/**
	 * Guards the typing footer so messageComposingView is added to and removed from the list only
	 * once per start/stop pair.
	 */
	private boolean composing;
	@BindView(R.id.chat_list_view)
	protected ListView chatHistory;
	/**
	 * List header at position 0, so a list position is the adapter index plus one.
	 */
	private View loadHistoryButton;
	/**
	 * Set once a history read reports end of file; after that, read events are ignored and
	 * reloadHistory does nothing until the service reconnects.
	 */
	private boolean historyEof;
	@BindView(R.id.message_edit_text)
	protected EditText messageEditText;
	@BindView(R.id.button_send_message)
	protected View sendMessageButton;
	/**
	 * Set by the history button so the next history read keeps the list where it is instead of
	 * jumping to the bottom; reset after every handled read.
	 */
	private boolean cancelScroll = false;
	private boolean isMultichat;
	private ChatHistoryAdapter adapter;
	/**
	 * Adapter index (not list position) of the last long-pressed message, used by the context
	 * menu.
	 */
	private int selectedPos;

	// image sharing
	@BindView(R.id.button_add_to_im)
	protected ImageView addToImButton;
	@BindView(R.id.add_photo_panel)
	protected View addPhotoPanel;
	@BindView(R.id.make_photo_button)
	Button makePhotoButton;
	@BindView(R.id.gallery_button)
	Button fromGalleryButton;

	@BindView(R.id.background_image)
	protected ImageView backgroundImageView;

	private boolean photoPanelExpanded;
	/**
	 * The last camera output path with a "file:" prefix, used when an ImageShareEvent carries no
	 * path of its own.
	 */
	private String lastCameraShot;
	/**
	 * One player is reused for every incoming-message sound and released in onDestroy.
	 */
	private MediaPlayer player;

	public static ChatFragment newInstance(String chatId) {
		ChatFragment fragment = new ChatFragment();
		Bundle args = new Bundle();
		args.putString(KEY_CHAT_ID, chatId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments bundle that newInstance sets.
		chatId = getArguments().getString(KEY_CHAT_ID);
		actionBar = new ChatToolbar(getContext());
		messageComposingView = new MessageComposingView(getContext());
		player = MediaPlayer.create(getContext(), R.raw.im);
		player.setVolume(0.4f, 0.4f);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		// The menu is opened from onChatItemLongClick through openContextMenu, after selectedPos
		// has been set.
		registerForContextMenu(chatHistory);

		CharSequence message = messageEditText.getText().toString();
		// The send button starts enabled only if the field already holds text, for example after
		// the view is restored.
		setSendButtonEnabled(!TextUtils.isEmpty(message));
		addPhotoPanel.setVisibility(View.GONE);
		viewSetupLanguage();
	}

	@Override
	public void onResume() {
		super.onResume();
		buildActionBar();
		checkPermissions();
	}

	@Override
	protected void onProntoServiceConnected() {
		super.onProntoServiceConnected();
		setupChat();
		setupView();
		// The read starts again from the newest note, for the new adapter.
		historyEof = false;
		getService().getChatsModule().readHistory(chatId, true);
		// This scroll runs right after the request; onChatHistoryReadEvent scrolls again when the
		// rows arrive.
		scrollHistoryToBottom(false);
		updateChatName();
		setupBackgroundImage();
		cancelPendingNotification();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MESSAGE_COPY, Menu.NONE, LanguageStrings.getString(getContext(), R.string.chat_context_copy_message));
		menu.add(Menu.NONE, MESSAGE_TIMESTAMP, Menu.NONE, LanguageStrings.getString(getContext(), R.string.chat_context_timestamp));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		// selectedPos was set by the long press; both actions act on that adapter index.
		ChatMessage msg = adapter.getItem(selectedPos);
		switch (id) {
			case MESSAGE_COPY:
				ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// The copied text is msg.toString(), with an empty clip label.
				ClipData clip = ClipData.newPlainText("", msg.toString());
				clipboard.setPrimaryClip(clip);
				break;
			case MESSAGE_TIMESTAMP:
				adapter.toggleTimestampAt(selectedPos);
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
		}
		return result;
	}

	private void cancelPendingNotification() {
		ProntoNotificationManager manager = ProntoNotificationManager.getInstance(getService());
		manager.cancelNotification(chatId);
	}

	@Override
	protected void viewSetupLanguage() {
		messageEditText.setHint(LanguageStrings.getString(getContext(), R.string.im_edit_hint));
		makePhotoButton.setText(LanguageStrings.getString(getContext(), R.string.button_im_make_photo));
		fromGalleryButton.setText(LanguageStrings.getString(getContext(), R.string.button_im_gallery));
	}

	private void setupChat() {
		ProntoService service = getService();
		service.setFocusedChat(chatId);
		Chat chat = service.getChatsModule().get(chatId);
		if (chat == null) {
			Timber.d("Creating new chat for peer %s", chatId);
			chat = service.getChatsModule().create(chatId);
		}
		service.getChatsModule().setUnreadStatus(chatId, false);
		// If create also returns null, the chat is treated as a single chat.
		isMultichat = (chat != null && chat.isMultichat());
	}

	private void setupView() {
		// On a later reconnect the header is already in the list, so the existing button is
		// reused; only its text and click listener are set again.
		if (chatHistory.getHeaderViewsCount() == 0) {
			loadHistoryButton = LayoutInflater.from(getContext()).inflate(R.layout.view_show_history_button, null);
		}
		TextView moreHistory = (TextView) loadHistoryButton.findViewById(R.id.more_history_title);
		moreHistory.setText(LanguageStrings.getString(getContext(), R.string.show_chat_history));
		loadHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelScroll = true;
				reloadHistory();
			}
		});
		// A new adapter is built on every service connection, so earlier rows are dropped until
		// history is read again.
		adapter = new ChatHistoryAdapter(getContext(), getService());
		if (chatHistory.getHeaderViewsCount() == 0) {
			chatHistory.addHeaderView(loadHistoryButton);
		}
		chatHistory.setAdapter(adapter);
	}

	@OnTouch(R.id.chat_list_view)
	protected boolean onChatHistoryTouch() {
		messageEditText.setCursorVisible(false);
		Utils.hideKeyboard(getActivity());
		// Returning false leaves the touch unconsumed, so the list still scrolls.
		return false;
	}

	@OnItemLongClick(R.id.chat_list_view)
	protected boolean onChatItemLongClick(AdapterView<?> adapterView, View view, int position) {
		Utils.hideKeyboard(getActivity());
		// Subtract the header: list position 3 is adapter index 2. A press on the header gives -1,
		// which returns true without showing a menu, so the long press is still consumed.
		selectedPos = position - 1;
		if (selectedPos < 0) {
			return true;
		}
		getActivity().openContextMenu(chatHistory);
		return true;
	}

	@OnTextChanged(R.id.message_edit_text)
	protected void onMessageEditTextChanged(CharSequence s) {
		// Trimmed, so a field holding only spaces, such as "  ", keeps the send button disabled.
		setSendButtonEnabled(!TextUtils.isEmpty(s.toString().trim()));
	}

	@OnTouch(R.id.message_edit_text)
	protected boolean onMessageEditTouch() {
		messageEditText.setCursorVisible(true);
		return false;
	}

	@OnClick(R.id.button_add_to_im)
	public void onAddToImClick(View button) {
		// Each click toggles the panel; the keyboard is hidden only when the panel opens.
		photoPanelExpanded = !photoPanelExpanded;
		if (photoPanelExpanded) {
			Utils.hideKeyboard(messageEditText);
		}
		updatePhotoPanel();
	}

	/**
	 * Reads both storage permissions only to log them; nothing is requested here.
	 */
	private void checkPermissions() {
		PermissionManager pm = getMainActivity().getPermissionManager();
		boolean read = pm.isPermissionGranted(Permission.READ_EXTERNAL_STORAGE);
		boolean write = pm.isPermissionGranted(Permission.WRITE_EXTERNAL_STORAGE);
		Timber.d("External storage. READ: %s, WRITE: %s", read ? "YES" : "NO", write ? "YES" : "NO");
	}

	@SuppressLint("DefaultLocale")
	private void updateChatName() {
		Chat chat = getService().getChatsModule().get(chatId);
		// Group chat: the title falls back to the default group name. The subtitle is formatted
		// "%s, %d %s" from the default group name, the participant count and the participants
		// suffix.
		if (chat != null && chat.multi) {
			String name = chat.name;
			if (TextUtils.isEmpty(name)) {
				name = LanguageStrings.getString(getContext(), R.string.group_chat_default_name);
			}
			actionBar.setTitle(name);
			actionBar.setSubtitle(String.format("%s, %d %s",
				LanguageStrings.getString(getContext(), R.string.group_chat_default_name),
				chat.getMultichat().getParticipants().length,
				LanguageStrings.getString(getContext(), R.string.suffix_participants)));
		} else {
			RosterManagerItem item = getService().getRosterItemByPeer(chatId);
			// Peers missing from the roster are titled with their raw peer id.
			String title = (item == null) ? chatId : item.getDisplayName();
			actionBar.setTitle(title);
			actionBar.setSubtitle("");
		}
	}

	private void buildActionBar() {
		setToolbarVisible(true);
		setupToolbarView(actionBar);
		// On tablets the back arrow is hidden, matching onBackPressed, which does not navigate
		// there.
		if (UiUtils.isTablet(getContext())) {
			actionBar.hideArrowBack();
		}
		actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(ChatInfoFragment.newInstance(chatId));
			}
		});
	}

	/**
	 * Falls back to a transparent image when the chat has no background string or the string fails
	 * to parse. A custom background with an empty file name leaves the current image as it is.
	 */
	private void setupBackgroundImage() {
		boolean noback = false;
		ChatBackgroundImage chatBack = null;
		Chat chat = getService().getChatsModule().get(chatId);
		if (chat != null && !TextUtils.isEmpty(chat.background)) {
			chatBack = ChatBackgroundImage.parse(chat.background);
			if (chatBack == null) {
				noback = true;
			}
		} else {
			noback = true;
		}
		if (noback) {
			backgroundImageView.setImageResource(android.R.color.transparent);
		} else {
			if (chatBack.isCustom()) {
				String fileName = chatBack.getUrl();
				if (!TextUtils.isEmpty(fileName)) {
					File file = new File(fileName);
					ImageCache.loadBitmap(backgroundImageView, file, null);
				}
			} else {
				int drawableId = chatBack.getImageId();
				backgroundImageView.setImageResource(drawableId);
			}
		}
	}

	private void updatePhotoPanel() {
		addToImButton.setImageResource(photoPanelExpanded
			? R.drawable.button_close_for_im
			: R.drawable.button_add_to_im);
		addPhotoPanel.setVisibility(photoPanelExpanded
			? View.VISIBLE
			: View.GONE);
	}

	private void notifyComposingStarted(String name) {
		if (!composing) {
			composing = true;
			// The footer sits after the last message row, so scrolling to the bottom shows the
			// typing indicator.
			chatHistory.addFooterView(messageComposingView);
			messageComposingView.startComposing(name);
			scrollHistoryToBottom(true);
		}
	}

	private void notifyComposingStopped() {
		if (composing) {
			composing = false;
			// The null checks let this run even if the view or indicator is gone.
			if (chatHistory != null) {
				chatHistory.removeFooterView(messageComposingView);
			}
			if (messageComposingView != null) {
				messageComposingView.stopComposing();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onParticipantComposingEvent(MessageComposingEvent event) {
		// Only events for this chat's peer count; any state other than STARTED is treated as a
		// stop.
		if (chatId.equals(event.peer)) {
			if (event.state == MessageComposingEvent.State.STARTED) {
				String name = getService().getRosterNameByPeer(event.peer);
				notifyComposingStarted(name);
			} else {
				notifyComposingStopped();
			}
			scrollHistoryToBottom(true);
		}
	}

	private void setSendButtonEnabled(boolean enabled) {
		sendMessageButton.setEnabled(enabled);
		// Disabled is shown at half opacity.
		sendMessageButton.setAlpha(enabled ? 1.0f : 0.5f);
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.hideKeyboard(getActivity());
	}

	@Override
	protected void onSoftKeyboardStateChanged(boolean opened) {
		if (opened) {
			CharSequence message = messageEditText.getText().toString();
			setSendButtonEnabled(!TextUtils.isEmpty(message));
			scrollHistoryToBottom(false);
		}
	}

	private void openChatListFragment() {
		HomeFragment fragment = HomeFragment.newInstance();
		// Selects the first bottom tab before clearing the back stack and showing the home screen.
		getMainActivity().setHomeScreenTab(HomeFragment.getBottomTabId(getContext(), 0));
		clearStackAndShowFragment(fragment);
	}

	@Override
	public boolean onBackPressed() {
		if (!UiUtils.isTablet(getContext())) {
			openChatListFragment();
		}
		// Returns false in both cases; on phones this method has already navigated to the chat
		// list itself.
		return false;
	}

	@Override
	protected void onToolbarEvent(ToolbarEvent event) {
		if (event == ToolbarEvent.BACK) {
			openChatListFragment();
		}
		if (event == ToolbarEvent.CALL) {
			// A call starts only if SIP is free; otherwise it is only logged.
			if (getService().isFreeSip()) {
				if (isMultichat) {
					startCallForGroupChat();
				} else {
					startCallForSingleChat();
				}
			} else {
				Timber.w("Can't start call: SIP is not free");
			}
		}
		if (event == ToolbarEvent.RELOAD_HISTORY) {
			reloadHistory();
		}
	}

	private void startCallForSingleChat() {
		Timber.d("CreatingDialog %s", chatId);
		getService().getSipModule().startSingleOutgoingCall(chatId, Call.Type.AUDIO);
	}

	private void startCallForGroupChat() {
		getService().startGroupAudioCall(chatId);
	}

	@OnClick(R.id.button_send_message)
	protected void onSendMessageButtonClickListener() {
		// The text is captured before the field is cleared.
		CharSequence message = messageEditText.getText().toString();
		messageEditText.setCursorVisible(false);
		messageEditText.setText("");
		sendIM(message.toString());
		scrollHistoryToBottom(true);
		Utils.hideKeyboard(getActivity());
	}

	private void playSound() {
		if (Utils.isDeviceSoundEnabled(getContext())) {
			// Does not restart while a sound is still playing, so a burst of messages plays it
			// once.
			if (!player.isPlaying()) {
				player.start();
			}
		}
	}

	private void sendIM(String message) {
		// The message is shown locally with SENDING status before the chats module sends it.
		updateChat(message, true, null);
		getService().getChatsModule().sendIM(chatId, message);
	}

	private void scrollHistoryToBottom(boolean smooth) {
		if (chatHistory != null) {
			// Counting the header, position count+1 is one past the last message. With 10 messages
			// the header is 0, the messages are 1..10 and 11 is the typing footer when shown.
			int last = adapter.getCount() + 1;
			// A zero-distance smooth scroll stops any fling in progress before the new position is
			// set.
			chatHistory.smoothScrollBy(0, 0);
			// Example: 100 items with last visible 80 gives 20 < 50, so it animates; last visible
			// 30 gives 70, so it jumps with setSelection.
			boolean atTheBottom = (adapter.getCount() - chatHistory.getLastVisiblePosition() < SMOOTH_DELTA);
			if (smooth && atTheBottom) {
				chatHistory.smoothScrollToPosition(last);
			} else {
				chatHistory.setSelection(last);
			}
		}
	}

	private void updateChat(String message, boolean my, String multichatPeer) {
		// The type is chosen from the message content, so an image-message string is shown as an
		// image.
		ChatMessage.Type type = Utils.isGenericImageMessage(message)
			? ChatMessage.Type.IMAGE
			: ChatMessage.Type.TEXT;
		// Own messages get a null author; incoming ones use the group author if given, else the
		// chat peer.
		ChatMessage msg = new ChatMessage(chatId, my ? null : (multichatPeer != null ? multichatPeer : chatId),
			message, DateTimeUtils.now(), type, ChatImageUploader.Status.SENDING, true, my);
		adapter.appendMessages(msg);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChatHistoryReadEvent(ChatHistoryReadEvent event) {
		// Once end of file has been seen, later read events are skipped until
		// onProntoServiceConnected resets historyEof.
		if (!historyEof) {
			Timber.d("History read event (%d items, %s)", event.history.size(), event.eof ? "EOF" : "NOT EOF");
			historyEof = event.eof;
			// The header button hides when no older history remains.
			loadHistoryButton.setVisibility(historyEof ? View.GONE : View.VISIBLE);
			// Replaces the adapter's whole list, not appends to it.
			adapter.setChatHistory(event.history);
			if (!cancelScroll) {
				scrollHistoryToBottom(false);
			}
			cancelScroll = false;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onIncomingMessageEvent(IncomingMessageEvent event) {
		if (event.chatPeer.equals(chatId)) {
			// In group chats the author is the sender, not the chat peer.
			updateChat(event.text, false, event.isMultichat ? event.authorPeer : event.chatPeer);
			playSound();
			scrollHistoryToBottom(true);
		}
	}

	@OnClick(R.id.make_photo_button)
	protected void onMakePhotoButtonClick() {
		PermissionManager pm = getMainActivity().getPermissionManager();
		// Without camera permission the click does nothing.
		if (pm.isPermissionGranted(Permission.CAMERA)) {
			makePhoto();
		}
	}

	private void makePhoto() {
		String filename = Utils.generateTargetFilename("");
		File output = Utils.createImageUri("pronto", filename, "jpg");
		if (output == null) {
			Toast.makeText(getContext(), LanguageStrings.getString(getContext(), R.string.error_camera_take_photo), Toast.LENGTH_SHORT).show();
		} else {
			// The "file:" prefix makes a URI string; onImageShareEvent turns it back into a path
			// with Uri.getPath.
			lastCameraShot = "file:" + output.getAbsolutePath();
			// Request code 1 is passed with the camera intent.
			if (!Utils.startPhotoCameraApplication(getActivity(), output, 1)) {
				Toast.makeText(getContext(), LanguageStrings.getString(getContext(), R.string.error_no_camera_application), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@OnClick(R.id.gallery_button)
	protected void onGalleryPickerButtonClick() {
		if (!Utils.startGalleryPickerApplication(getActivity())) {
			Toast.makeText(getContext(), LanguageStrings.getString(getContext(), R.string.error_no_gallery_application), Toast.LENGTH_SHORT).show();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onImageShareEvent(ImageShareEvent event) {
		String path = event.path;
		// An event without a path is taken as the camera result and uses lastCameraShot.
		if (path == null && lastCameraShot != null) {
			path = Uri.parse(lastCameraShot).getPath();
			Timber.d("Camera image output: %s", path);
		}
		if (path != null) {
			// Appended with SENDING status, then uploaded; onImageUploadEvent later sets DONE or
			// ERROR.
			ChatMessage msg = new ChatMessage(chatId, chatId, path, DateTimeUtils.now(),
				ChatMessage.Type.IMAGE, ChatImageUploader.Status.SENDING, isMultichat, true);
			adapter.appendMessages(msg);
			scrollHistoryToBottom(true);
			getService().uploadImage(msg);
		}
		// The panel collapses after every share event, even when no image was found.
		photoPanelExpanded = false;
		updatePhotoPanel();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onImageUploadEvent(ImageUploadEvent event) {
		if (event.chatId.equals(chatId)) {
			// The upload result is matched to the row by event.imageId.
			adapter.updateImageUploadStatus(event.imageId, event.success
				? ChatImageUploader.Status.DONE
				: ChatImageUploader.Status.ERROR);
			scrollHistoryToBottom(true);
			if (!event.success) {
				// The event's own error message takes priority over the generic upload-error
				// string.
				showErrorDialog(TextUtils.isEmpty(event.errorMessage)
					? LanguageStrings.getString(getContext(), R.string.chat_error_uploading_image)
					: event.errorMessage, null);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGroupChatUpdateEvent(GroupChatUpdateEvent event) {
		if (event.chatId.equals(chatId)) {
			updateChatName();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clears the image cache's list of bad image URLs.
		ImageCache.clearBadImageUrls();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// Undoes the setFocusedChat call made in setupChat.
		getService().unfocusChat();
		super.onDestroy();
	}

	private void reloadHistory() {
		// Clears the list and requests history again; the rows return through
		// onChatHistoryReadEvent, which replaces the adapter's contents.
		if (!historyEof) {
			adapter.clear();
			getService().getChatsModule().readHistory(chatId);
		}
	}
}
