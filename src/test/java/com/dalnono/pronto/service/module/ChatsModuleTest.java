/*
 * Unit checks of two static helpers of ChatsModule: toChatMessage, which turns a raw note into a
 * ChatMessage, and isReadOnArrival, which decides whether an arriving message counts as read at
 * once.
 */
package com.dalnono.pronto.service.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnono.pronto.model.ChatMessage;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatsModuleTest {

    private static final Date DATE = new Date(0);

    @Test
    public void storedTextIsUnescapedAndTypedTextKept() {
        // As a Java literal the stored text is say \"hi\" to a\\b; with the last flag false the
        // escapes are removed, giving say "hi" to a\b, while the sixth argument true sets
        // myMessage.
        ChatMessage stored = ChatsModule.toChatMessage("bob@mail.example", "bob@mail.example",
                "say \\\"hi\\\" to a\\\\b", DATE, false, true, false);
        assertEquals("say \"hi\" to a\\b", stored.data);
        assertEquals(ChatMessage.Type.TEXT.ordinal(), stored.type);
        assertTrue(stored.myMessage);

        ChatMessage typed = ChatsModule.toChatMessage("bob@mail.example", "bob@mail.example",
                "a\\\\b", DATE, false, true, true);
        assertEquals("a\\\\b", typed.data);
    }

    @Test
    public void imageLinksAreImagesAndChatIdFollowsTheKind() {
        // A URL body becomes an IMAGE message shown as [Image]; with the fifth argument true the
        // chat id is the first argument, the room, and with it false, as in the next message, it
        // is the sender.
        ChatMessage image = ChatsModule.toChatMessage("room@chat.example", "ann@mail.example",
                "https://files.mail.example/p.png", DATE, true, false, false);
        assertEquals(ChatMessage.Type.IMAGE.ordinal(), image.type);
        assertEquals("room@chat.example", image.chatId);
        assertEquals("[Image]", image.toDisplayString());

        ChatMessage single = ChatsModule.toChatMessage("room@chat.example", "ann@mail.example",
                "hi", DATE, false, false, true);
        assertEquals("ann@mail.example", single.chatId);
    }

    @Test
    public void messageIsReadOnlyInTheOpenChatInForeground() {
        // True only when the first two arguments name the same chat and the third is false; a
        // different or null second argument gives false.
        assertTrue(ChatsModule.isReadOnArrival("bob@mail.example", "bob@mail.example", false));
        assertFalse(ChatsModule.isReadOnArrival("bob@mail.example", "bob@mail.example", true));
        assertFalse(ChatsModule.isReadOnArrival("bob@mail.example", "ann@mail.example", false));
        assertFalse(ChatsModule.isReadOnArrival("bob@mail.example", null, false));
    }
}
