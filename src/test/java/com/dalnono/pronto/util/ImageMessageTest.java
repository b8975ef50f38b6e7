/*
 * Covers how message text is recognised as a picture link and how a ChatMessage prints its text.
 * Utils.isGenericImageMessage accepts text that is wholly an http or https address ending in a
 * picture extension, optionally in double quotes. For IMAGE messages toString drops the quotes and
 * everything from the semicolon on.
 */
package com.dalnono.pronto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.model.ChatMessage;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageMessageTest {

    @Test
    public void aMessageIsAnImageWhenItIsOnlyAWebLinkToAPicture() {
        assertTrue(Utils.isGenericImageMessage("http://127.0.0.1:8080/storage/1/beach.jpg"));
        assertTrue(Utils.isGenericImageMessage("https://files.mail.example/a.jpeg"));
        assertTrue(Utils.isGenericImageMessage("\"https://files.mail.example/a.bmp\""));
        // A .gif address is rejected, unlike the jpg, jpeg and bmp ones above.
        assertFalse(Utils.isGenericImageMessage("https://files.mail.example/a.gif"));
        assertFalse(Utils.isGenericImageMessage("ftp://files.mail.example/a.png"));
        // Leading text makes even a png link fail, so the whole text must be the address.
        assertFalse(Utils.isGenericImageMessage("look: https://files.mail.example/a.png"));
        assertFalse(Utils.isGenericImageMessage("/sdcard/DCIM/a.png"));
        assertFalse(Utils.isGenericImageMessage(""));
        assertFalse(Utils.isGenericImageMessage(null));
    }

    @Test
    public void imageTextIsItsAddressWithoutQuotesAndUploadId() {
        ChatMessage uploading = new ChatMessage("bob@mail.example", "bob@mail.example", "\"/sdcard/DCIM/a.png\";F00D.png",
                new Date(0), ChatMessage.Type.IMAGE, ChatImageUploader.Status.SENDING, false, true);
        assertEquals("/sdcard/DCIM/a.png", uploading.toString());
        ChatMessage text = new ChatMessage("bob@mail.example", "bob@mail.example", "a;b", new Date(0),
                ChatMessage.Type.TEXT, ChatImageUploader.Status.DONE, false, true);
        // A TEXT message keeps its semicolon; only the IMAGE text is split.
        assertEquals("a;b", text.toString());
        // toDisplayString puts "Me: " before the text for this message.
        assertEquals("Me: a;b", text.toDisplayString());
    }
}
