/*
 * FileUploadListener hands a file out in pieces of the requested size and reports a failure as an
 * ImageUploadEvent on the bus it was given. ChatImageUploader, run against a signed-in service,
 * posts no event for a non-image file and posts a failed event when there is no network. Uploads
 * collects the posted events so each test can inspect them in posting order.
 */
package com.dalnono.pronto.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.event.ImageUploadEvent;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.DateTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    /**
     * Collects every ImageUploadEvent posted on a bus it is registered with, in posting order.
     */
    public static class Uploads {
        final List<ImageUploadEvent> events = new ArrayList<>();

        @Subscribe
        public void onUpload(ImageUploadEvent event) {
            events.add(event);
        }
    }

    @Test
    public void fileIsHandedOutInPiecesThenEmptyAndAFailureIsReported() throws Exception {
        File file = Files.createTempFile("photo", ".png").toFile();
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        // A bus of its own, so only this listener's events reach the collector.
        EventBus bus = new EventBus();
        Uploads uploads = new Uploads();
        bus.register(uploads);
        FileUploadListener listener = new FileUploadListener(null, bus, new FileInputStream(file), "bob@mail.example", "id.png");

        // The ten bytes are read four at a time: 4, then 4, then the 2 left. Once the stream is at
        // its end, an empty array comes back.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, listener.onUploadDataRequested(4));
        assertArrayEquals(new byte[] {5, 6, 7, 8}, listener.onUploadDataRequested(4));
        assertArrayEquals(new byte[] {9, 10}, listener.onUploadDataRequested(4));
        assertEquals(0, listener.onUploadDataRequested(4).length);

        // The failure event carries the message together with the chat id and image id the
        // listener was built with; the code 507 is not checked.
        listener.onUploadFailed(507, "Storage full");
        ImageUploadEvent failed = uploads.events.get(0);
        assertFalse(failed.success);
        assertEquals("Storage full", failed.errorMessage);
        assertEquals("bob@mail.example", failed.chatId);
        assertEquals("id.png", failed.imageId);
    }

    @Test
    public void onlyKnownImageFormatsAreUploadedAndNotWhileOffline() throws Exception {
        Host.signIn("alice");
        ProntoService service = ProntoService.getService();
        Uploads uploads = new Uploads();
        service.getEventBus().register(uploads);
        // The suffix is upper-case .PNG, yet the assertion below expects the event's image id to
        // end in lower-case .png.
        File photo = Files.createTempFile("photo", ".PNG").toFile();
        ChatImageUploader uploader = new ChatImageUploader(service);

        // A .txt file posts no event at all, not even a failure.
        uploader.uploadImage(service.getProntoAgent(), image(Files.createTempFile("notes", ".txt").toFile()));
        assertTrue(uploads.events.isEmpty());

        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, uploading posts a failed event with the message "Lib is not
        // connected!" instead.
        shadowOf(network).setActiveNetworkInfo(null);
        uploader.uploadImage(service.getProntoAgent(), image(photo));
        ImageUploadEvent offline = uploads.events.get(0);
        assertFalse(offline.success);
        assertEquals("Lib is not connected!", offline.errorMessage);
        assertTrue(offline.imageId.endsWith(".png"));
    }

    private static ChatMessage image(File file) {
        return new ChatMessage("bob@mail.example", "bob@mail.example", file.getPath(), DateTimeUtils.now(),
                ChatMessage.Type.IMAGE, ChatImageUploader.Status.SENDING, false, true);
    }
}
