/*
 * Runs whole chat tasks through alice's screens (one-to-one, photo, group and server room) while
 * bob and carol act through their own agents. Each result is checked both on screen and in the
 * other party's history as its core reads it. The helpers at the end drive views the way a
 * ListView or dialog would deliver events. Each helper idles afterwards so the core's replies land
 * before the next check. row scrolls a list to the row showing a text, and tap, longPress and
 * choose then act on that row or its menu.
 */
package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.DialogIMState;
import cc.yarr.prontocore.messenger.HistoryReaderNote;
import cc.yarr.prontocore.messenger.Multichat;

import com.dalnono.pronto.DeviceGallery;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.PhotoViewActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.view.ChatImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chats as a person uses them, signed in as alice; bob and carol answer through their own agents of the core. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A 16 by 16 PNG picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4ERBAEmIY1TCqYfhqAADbWWgQN9mNTQAAAABJRU5ErkJggg==";

    /**
     * Bob sends 21 notes. The assertions below expect the opened chat to start without Note 1,
     * behind a "Show earlier messages" header. Loading it should drop the header and clear the
     * tab's count.
     */
    @Test
    public void chatOneToOne() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        Dialog bobToAlice = bob.agent.getMessenger().create("alice@mail.example");
        for (int i = 1; i <= 21; i++) {
            bobToAlice.sendIM("Note " + i, null);
        }
        Host.idle();
        // The contacts tab is open: the chats tab counts the messages and a notice shows the last.
        assertTrue(Host.texts(home.findViewById(R.id.tab_recent_chats)).contains("21"));
        // The notice shows the sender and only the newest note.
        assertEquals(List.of("Bob Example", "Note 21"), Host.texts(home.findViewById(R.id.view_im_notification)));

        showTab(home, R.id.tab_recent_chats);
        List<String> recentChat = rowTexts(row(home.findViewById(R.id.recent_chats_list_view), "Bob Example"));
        assertTrue(recentChat.contains("Note 21"));
        // One of the row's texts must look like a time of day, two digits, a colon, two digits.
        assertTrue(recentChat.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
        tap(row(home.findViewById(R.id.recent_chats_list_view), "Bob Example"));
        ListView chat = home.findViewById(R.id.chat_list_view);
        assertFalse(rows(chat).contains("Note 1"));
        // The header is no message: a long press opens no menu.
        Object lastDialog = ShadowDialog.getLatestDialog();
        longPress(row(chat, "Show earlier messages"));
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
        tap(row(chat, "Show earlier messages"));
        assertTrue(rows(chat).contains("Note 1"));
        assertFalse(rows(chat).contains("Show earlier messages"));
        assertFalse(Host.texts(home.findViewById(R.id.tab_recent_chats)).contains("21"));

        // history reads bob's side, so this checks that the message reached his core, not only
        // alice's list.
        send(home, "Hello Bob");
        assertTrue(rows(chat).contains("Hello Bob"));
        assertEquals("Hello Bob", last(history(bobToAlice)));
        // Composing then Paused: the typing line shows while bob composes and is gone once he
        // pauses after sending.
        bobToAlice.sendIMState(DialogIMState.Composing);
        Host.idle();
        assertTrue(rows(chat).stream().anyMatch(text -> text.startsWith("Bob Example is typing")));
        bobToAlice.sendIM("Hi Alice", null);
        bobToAlice.sendIMState(DialogIMState.Paused);
        Host.idle();
        assertTrue(rows(chat).contains("Hi Alice"));
        assertFalse(rows(chat).stream().anyMatch(text -> text.startsWith("Bob Example is typing")));

        // Copy is picked from the message's context menu, so the clipboard's first item must then
        // hold the message text.
        longPress(row(chat, "Hi Alice"));
        choose("Copy");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi Alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        back(home);
        assertTrue(rowTexts(row(home.findViewById(R.id.recent_chats_list_view), "Bob Example")).contains("Hi Alice"));
        // Removing the only recent chat leaves the empty-list text.
        longPress(row(home.findViewById(R.id.recent_chats_list_view), "Bob Example"));
        choose("Remove");
        assertTrue(Host.texts(home).contains("No recent chats"));

        // From the contact's page the chat opens with its history; from the dialer it sends to the typed address.
        openChat(home, "Bob Example");
        // Opened from the contact's page after its removal from recent chats, the chat still
        // offers its earlier messages.
        assertTrue(rows(home.findViewById(R.id.chat_list_view)).contains("Show earlier messages"));
        back(home);
        showTab(home, R.id.tab_dialpad);
        // From the dialer, the open_hw_kb button comes before typing an address into the peer
        // field. The chat button then opens a chat with that address.
        Host.click(home, R.id.open_hw_kb);
        Host.type(home, R.id.peer, "bob@mail.example");
        Host.click(home, R.id.chat);
        send(home, "From the dialer");
        assertEquals("From the dialer", last(history(bobToAlice)));
    }

    @Test
    public void photoIsUploadedSentAndViewed() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        // The picture goes into a temporary directory and is installed with DeviceGallery, whose
        // Uri is returned as the pick result.
        File photo = new File(Files.createTempDirectory("gallery").toFile(), "beach.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        Uri picked = DeviceGallery.install(photo);

        openChat(home, "Bob Example");
        Host.click(home, R.id.button_add_to_im);
        Host.click(home, R.id.gallery_button);
        // The ACTION_PICK intent the chat started is answered directly with the installed
        // picture's Uri.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Host.idle();
        // The picture shows in the chat, and the other side gets the address it was uploaded to.
        ChatImageView sent = shown(home.findViewById(R.id.chat_list_view), ChatImageView.class);
        assertNotNull(sent);
        assertEquals(photo.getPath(), sent.getImageUrl());
        // Up to ten idle rounds for the picture to load; the drawable is expected by then.
        for (int i = 0; i < 10 && sent.getImageView().getDrawable() == null; i++) {
            Host.idle();
        }
        assertNotNull(sent.getImageView().getDrawable());
        assertTrue(sent.isShown());
        String address = last(history(bob.agent.getMessenger().create("alice@mail.example")));
        assertTrue(address, address.startsWith("http://") && address.endsWith("/beach.png"));

        // Reopened, the chat shows the uploaded picture, which opens full size from its address.
        back(home);
        showTab(home, R.id.tab_recent_chats);
        // Reopened, the chat is read from history, so its row now points at the uploaded address
        // instead of the local path.
        tap(row(home.findViewById(R.id.recent_chats_list_view), "Bob Example"));
        ChatImageView received = shown(home.findViewById(R.id.chat_list_view), ChatImageView.class);
        assertNotNull(received);
        assertEquals(address, received.getImageUrl());
        received.performClick();
        // settle gives the activity the tap started. Its progress bar must hide within ten idle
        // rounds, and the drawable shown must be 16 pixels wide, the picture's size.
        Activity viewer = Host.settle();
        assertTrue(viewer instanceof PhotoViewActivity);
        for (int i = 0; i < 10 && viewer.findViewById(R.id.progress_bar).isShown(); i++) {
            Host.idle();
        }
        assertFalse(viewer.findViewById(R.id.progress_bar).isShown());
        assertEquals(16, ((ImageView) viewer.findViewById(R.id.photo_image_view)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void groupChat() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        Remote carol = Remote.signIn("carol");
        openChat(home, "Bob Example");
        // Tapping the title opens chat info. Adding carol there turns bob's chat into a group chat
        // of three.
        Host.tap(home.findViewById(R.id.toolbar_container), title(home));
        addParticipant(home, "Carol Example");
        assertEquals("Group chat, 3 participants", ((TextView) home.findViewById(R.id.minor_title_text)).getText().toString());
        String group = title(home);
        send(home, "Hello team");
        // Each remote's group dialog is the first of its dialogs with a Multichat end point.
        Dialog bobInGroup = groupDialog(bob);
        assertEquals(List.of("Hello team"), history(bobInGroup));
        assertEquals(List.of("Hello team"), history(groupDialog(carol)));
        bobInGroup.sendIM("Hi from Bob", null);
        Host.idle();
        assertTrue(rows(home.findViewById(R.id.chat_list_view)).contains("Hi from Bob"));

        Host.tap(home.findViewById(R.id.toolbar_container), title(home));
        Host.tap(home.findViewById(R.id.fragment_container), "Participants");
        assertTrue(Host.texts(home).containsAll(List.of("Alice Example", "Bob Example", "Carol Example")));
        ((Multichat) groupDialog(carol).getEndPoint()).disconnect(null);
        // Carol left through her own core just above. After idling, alice's open participants list
        // must no longer show her.
        Host.idle();
        assertFalse(Host.texts(home).contains("Carol Example"));
        back(home);
        // Adding carol back from chat info puts her among the participants again.
        addParticipant(home, "Carol Example");
        Host.tap(home.findViewById(R.id.fragment_container), "Participants");
        assertTrue(Host.texts(home).contains("Carol Example"));
        // Back in the chat, its history is read again.
        back(home);
        back(home);
        assertTrue(rows(home.findViewById(R.id.chat_list_view)).contains("Hello team"));

        // Removing the group from recent chats also takes alice out of the participants as bob's
        // core sees them.
        back(home);
        longPress(row(home.findViewById(R.id.recent_chats_list_view), group));
        choose("Remove");
        assertFalse(rows(home.findViewById(R.id.recent_chats_list_view)).contains(group));
        assertFalse(Arrays.stream(((Multichat) bobInGroup.getEndPoint()).getParticipants())
                .anyMatch(peer -> peer.getPeer().equals("alice@mail.example")));
    }

    @Test
    public void chatServerRooms() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        // Bob joins a room on rooms.mail.example first, so that server lists one room once alice
        // adds it.
        Multichat coffee = bob.agent.getMessenger().getMultichatServers().getMultichat("coffee@rooms.mail.example");
        coffee.connect("Bobby", null);
        showTab(home, R.id.tab_recent_chats);
        openChatServers(home);
        // The page shows its heading and two servers with their room counts; rooms.mail.example is
        // not there until added.
        assertEquals(List.of("Chat servers (2)", "conference.mail.example (2)", "mail.example (0)"), Host.texts(home));

        Host.click(home, R.id.center_button);
        Host.type(home, R.id.server_edit_text, "rooms.mail.example");
        Host.click(home, R.id.button_server_add);
        tap(row(home.findViewById(R.id.generic_list_view), "rooms.mail.example (1)"));
        tap(row(home.findViewById(R.id.generic_list_view), "Coffee corner"));
        Host.type(home, R.id.nickname_edit_text, "Ally");
        // Joining as Ally must show in bob's view of the room's participants under that nickname.
        Host.click(home, R.id.button_join);
        assertEquals("Coffee corner", title(home));
        assertTrue(Arrays.stream(coffee.getParticipants()).map(Peer::getDisplayString).anyMatch("Ally"::equals));
        send(home, "Hello room");
        // Creating a dialog from the Multichat gives bob's dialog for the room, whose history must
        // end with alice's message.
        Dialog bobInRoom = bob.agent.getMessenger().create(coffee);
        assertEquals("Hello room", last(history(bobInRoom)));
        bobInRoom.sendIM("Welcome", null);
        Host.idle();
        assertTrue(rows(home.findViewById(R.id.chat_list_view)).contains("Welcome"));

        back(home);
        openChatServers(home);
        // Removing the added server leaves the two servers the list began with.
        longPress(row(home.findViewById(R.id.generic_list_view), "rooms.mail.example (1)"));
        choose("Remove");
        assertEquals(List.of("conference.mail.example (2)", "mail.example (0)"), rows(home.findViewById(R.id.generic_list_view)));
    }

    /**
     * Taps a tab, then lets five frames pass through Host.frames before the page is read.
     */
    private static void showTab(Activity home, int tab) {
        Host.click(home, tab);
        Host.frames(home, 5);
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        Host.idle();
    }

    /**
     * Clicks a view found by id and idles, for views reached under a row or toolbar rather than
     * through Host.click.
     */
    private static void click(View view) {
        view.performClick();
        Host.idle();
    }

    /** Opens the chat from the contact's page. */
    private static void openChat(Activity home, String contact) {
        showTab(home, R.id.tab_buddies);
        Host.tap(home.findViewById(R.id.general_recycler_view), contact);
        Host.click(home, R.id.chat_button);
    }

    private static void send(Activity home, String text) {
        Host.type(home, R.id.message_edit_text, text);
        Host.click(home, R.id.button_send_message);
    }

    /** From chat info: checks the contact and applies, as the participants toolbar's button does. */
    private static void addParticipant(Activity home, String contact) {
        Host.tap(home.findViewById(R.id.fragment_container), "Add participants");
        View row = Host.shown(home.findViewById(R.id.fragment_container), contact);
        // Climbs from the contact's text to the nearest ancestor holding a checkbox, which is the
        // contact's row. It then checks the box and presses the toolbar's back arrow to apply.
        while (row.findViewById(R.id.checkbox_button) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.checkbox_button));
        click(home.findViewById(R.id.toolbar_container).findViewById(R.id.arrow_back_button));
    }

    /** The recent chats page's button to the chat servers. */
    private static void openChatServers(Activity home) {
        View page = home.findViewById(R.id.recent_chats_list_view);
        // Climbs from the list to the first ancestor holding a context_toolbar, then clicks that
        // toolbar's left button.
        while (page.findViewById(R.id.context_toolbar) == null) {
            page = (View) page.getParent();
        }
        click(page.findViewById(R.id.context_toolbar).findViewById(R.id.left_button));
    }

    /**
     * get throws when the remote has no dialog with a Multichat end point.
     */
    private static Dialog groupDialog(Remote remote) {
        return Arrays.stream(remote.agent.getMessenger().getDialogs())
                .filter(dialog -> dialog.getEndPoint() instanceof Multichat).findFirst().get();
    }

    /**
     * Throws on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.major_title_text)).getText().toString();
    }

    /** The whole history as the other party's core reads it. */
    private static List<String> history(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Host.idle runs before the list is returned, so notes handed to the callback while idling
        // are included.
        dialog.getHistoryReader().readWithLock((notes, onFirst, onLast) -> {
            for (HistoryReaderNote note : notes) {
                texts.add(note.getText());
            }
        });
        Host.idle();
        return texts;
    }

    /** The texts a row shows, whether it is on screen or not. */
    private static List<String> rowTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with all it holds, and an empty text view
        // adds nothing. Children are read depth first, in order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of all the list's rows, as each shows when scrolled to. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // Each position gets a fresh view from the adapter (no view to reuse), so rows off screen
        // are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(rowTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Scrolls the list to the row that shows the text and returns the row. */
    private static View row(ListView list, String text) {
        // Finds the first position whose fresh view shows the text. Selecting it brings that row
        // on screen. The method then climbs from the shown text view to the list's direct child.
        // If no row matches, it fails with every row's texts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.setSelection(i);
                Host.idle();
                View row = Host.shown(list, text);
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\" in " + rows(list));
    }

    /** Taps a list's row as the list does; a row that takes taps itself (a header) takes it. */
    private static void tap(View row) {
        // The row must be a direct child of a ListView. performClick returns true only when the
        // row has its own click listener, as a header does. Otherwise the list's item click is
        // sent with the row's position and id.
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        Host.idle();
    }

    /** Long-presses a list's row, as the list does. */
    private static void longPress(View row) {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Calls the list's long-click listener directly, with the row's position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        Host.idle();
    }

    /** Chooses the item with this title in the context menu that shows. */
    private static void choose(String title) {
        // The latest dialog must be a showing AlertDialog. Each item's string value is compared
        // with the title, and the first match gets an item click. With no match, it fails.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.contentEquals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                Host.idle();
                return;
            }
        }
        throw new AssertionError("No \"" + title + "\" to choose");
    }

    /** The first shown view of the type under root. */
    private static <T extends View> T shown(View root, Class<T> type) {
        // Depth first; a view that is not shown hides its whole subtree from the search. Returns
        // null when nothing matches.
        if (root.isShown() && type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root.isShown() && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = shown(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
