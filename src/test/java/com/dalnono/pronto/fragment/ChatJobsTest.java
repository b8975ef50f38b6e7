package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.DialogIMState;
import cc.yarr.prontocore.messenger.HistoryReaderNote;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.view.ChatImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A 16 by 16 PNG picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4ERBAEmIY1TCqYfhqAADbWWgQN9mNTQAAAABJRU5ErkJggg==";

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
        assertTrue(texts(home.findViewById(R.id.tab_recent_chats)).contains("21"));
        assertEquals(List.of("Bob Example", "Note 21"), texts(home.findViewById(R.id.view_im_notification)));

        showTab(home, R.id.tab_recent_chats);
        ListView recent = home.findViewById(R.id.recent_chats_list_view);
        List<String> row = texts(row(recent, "Bob Example"));
        assertTrue(row.contains("Note 21"));
        assertTrue(row.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
        tap(row(recent, "Bob Example"));

        ListView chat = home.findViewById(R.id.chat_list_view);
        assertFalse(rows(chat).contains("Note 1"));
        tap(row(chat, "Show earlier messages"));
        assertTrue(rows(chat).contains("Note 1"));
        assertFalse(rows(chat).contains("Show earlier messages"));
        assertFalse(texts(home.findViewById(R.id.tab_recent_chats)).contains("21"));

        Host.type(home, R.id.message_edit_text, "Hello Bob");
        Host.click(home, R.id.button_send_message);
        assertTrue(rows(chat).contains("Hello Bob"));
        assertEquals("Hello Bob", last(history(bobToAlice)));

        bobToAlice.sendIMState(DialogIMState.Composing);
        Host.idle();
        assertTrue(rows(chat).stream().anyMatch(text -> text.startsWith("Bob Example is typing")));
        bobToAlice.sendIM("Hi Alice", null);
        bobToAlice.sendIMState(DialogIMState.Paused);
        Host.idle();
        assertTrue(rows(chat).contains("Hi Alice"));
        assertFalse(rows(chat).stream().anyMatch(text -> text.startsWith("Bob Example is typing")));

        longPress(row(chat, "Hi Alice"));
        choose("Copy");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi Alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        home.onBackPressed();
        Host.idle();
        recent = home.findViewById(R.id.recent_chats_list_view);
        assertTrue(texts(row(recent, "Bob Example")).contains("Hi Alice"));
        longPress(row(recent, "Bob Example"));
        choose("Remove");
        assertTrue(Host.texts(home).contains("No recent chats"));

        // From the contact's page and from the dialer the chat opens with its history.
        showTab(home, R.id.tab_buddies);
        tap(shown(home.findViewById(R.id.general_recycler_view), "Bob Example"));
        Host.click(home, R.id.chat_button);
        assertTrue(rows(home.findViewById(R.id.chat_list_view)).contains("Show earlier messages"));
        home.onBackPressed();
        Host.idle();
        showTab(home, R.id.tab_dialpad);
        Host.click(home, R.id.open_hw_kb);
        Host.type(home, R.id.peer, "bob@mail.example");
        Host.click(home, R.id.chat);
        Host.type(home, R.id.message_edit_text, "From the dialer");
        Host.click(home, R.id.button_send_message);
        assertEquals("From the dialer", last(history(bobToAlice)));
    }

    @Test
    public void photoIsUploadedSentAndViewed() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        File photo = new File(Files.createTempDirectory("gallery").toFile(), "beach.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        Uri picked = Gallery.install(photo);

        tap(shown(home.findViewById(R.id.general_recycler_view), "Bob Example"));
        Host.click(home, R.id.chat_button);
        Host.click(home, R.id.button_add_to_im);
        Host.click(home, R.id.gallery_button);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String tag : new String[] {"GenericRequest", "EngineRunnable", "DecodeJob", "Engine", "Glide", "HttpUrlFetcher", "StreamEncoder", "Downsampler", "ImageHeaderParser"}) org.robolectric.shadows.ShadowLog.setLoggable(tag, android.util.Log.VERBOSE);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Host.idle();

        String address = last(history(bob.agent.getMessenger().create("alice@mail.example")));
        System.out.println("ADDRESS " + address);
        assertTrue(address.startsWith("http://") && address.endsWith("/beach.png"));
        System.out.println("BAD " + com.dalnono.pronto.cache.ImageCache.isBadImageUrl(photo.getPath()));
        System.out.println("ROWS " + rows(home.findViewById(R.id.chat_list_view)));

        home.onBackPressed();
        Host.idle();
        showTab(home, R.id.tab_recent_chats);
        tap(row(home.findViewById(R.id.recent_chats_list_view), "Bob Example"));
        ListView chat = home.findViewById(R.id.chat_list_view);
        System.out.println("ROWS " + rows(chat));
        Host.frames(home, 5);
        for (int i = 0; i < chat.getChildCount(); i++) {
            View row = chat.getChildAt(i);
            View image = row.findViewById(R.id.my_message_image);
            System.out.println("ROW " + i + " " + row + " image " + image + " " + (image == null ? "" : image.isShown() + " " + ((ChatImageView) image).getImageUrl() + " " + texts(row)));
        }
        ChatImageView image = (ChatImageView) chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.my_message_image);
        image.performClick();
        Activity viewer = Host.settle();
        System.out.println("PHOTO " + viewer + " " + viewer.getIntent().getExtras());
        for (int i = 0; i < 10; i++) Host.idle();
        ImageView view = viewer.findViewById(R.id.photo_image_view);
        System.out.println("DRAWABLE " + view.getDrawable() + " " + view.getWidth() + " " + viewer.findViewById(R.id.progress_bar).getVisibility() + " " + ShadowDialog.getLatestDialog());
    }

    /** The device's gallery: an app that picks images, and the media store that gives a picked image's file. */
    public static class Gallery extends ContentProvider {
        private static File file;

        static Uri install(File image) {
            file = image;
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "com.example.gallery";
            app.activityInfo.name = "com.example.gallery.PickActivity";
            shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), app);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Selects the bottom bar's tab as a tap does and lets the page change show. */
    static void showTab(Activity activity, int tab) {
        Host.click(activity, tab);
        Host.frames(activity, 5);
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The texts of the whole history as the other party's core reads it. */
    static List<String> history(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        dialog.getHistoryReader().readWithLock((notes, onFirst, onLast) -> {
            for (HistoryReaderNote note : notes) {
                texts.add(note.getText());
            }
        });
        Host.idle();
        return texts;
    }

    /** The texts the view shows (visible views only, whether on screen or not). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of every row of the list, as each shows when scrolled to. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.addAll(texts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    /** Scrolls the list to the row that shows the text and returns the row. */
    static View row(ListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, list)).contains(text)) {
                list.setSelection(i);
                Host.idle();
                View view = shown(list, text);
                while (view.getParent() != list) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\" in " + rows(list));
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View shown(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" shown");
        }
        return view;
    }

    /** Taps the view: a list's row as the list does, else the view or the nearest clickable one holding it. */
    static void tap(View view) {
        if (view.getParent() instanceof ListView && !view.isClickable()) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        Host.idle();
    }

    /** Long-presses a list's row, as the list does on a long press. */
    static void longPress(View row) {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        Host.idle();
    }

    /** Chooses the item with this title in the menu or list dialog that shows. */
    static void choose(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.contentEquals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                Host.idle();
                return;
            }
        }
        throw new AssertionError("No \"" + title + "\" to choose");
    }
}
