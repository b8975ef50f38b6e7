/*
 * Runs ChatsModule against real core agents. In the first test alice sends bob 25 numbered IMs,
 * and a module bound to bob's messenger reads them back through a private EventBus. Each
 * readHistory call posts one ChatHistoryReadEvent, which Reads collects in order. The second test
 * uses the service's own module and follows unread counts per chat and in total as IMs arrive,
 * chats are marked, and a chat takes focus.
 */
package com.dalnono.pronto.service.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.yarr.prontocore.messenger.Dialog;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.event.ChatHistoryReadEvent;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.service.ProntoService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChatsModule over the core: history pages and unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ChatsModuleAgentTest {

    /**
     * Subscriber that collects every ChatHistoryReadEvent posted on the test's bus in posting
     * order, so events.get(n) is the result of the nth read.
     */
    public static class Reads {
        final List<ChatHistoryReadEvent> events = new ArrayList<>();

        @Subscribe
        public void onRead(ChatHistoryReadEvent event) {
            events.add(event);
        }
    }

    @Test
    public void historyIsReadBackwardsAPageAtATimeAndKeptOldestFirst() throws Exception {
        Remote alice = Remote.signIn("alice");
        Remote bob = Remote.signIn("bob");
        Dialog toBob = alice.agent.getMessenger().create("bob@mail.example");
        for (int i = 1; i <= 25; i++) {
            // The quotes around each number are sent as part of the text and come back unchanged
            // in the history checks below.
            toBob.sendIM("say \"" + i + "\"", null);
        }
        Host.idle();
        EventBus bus = new EventBus();
        Reads reads = new Reads();
        bus.register(reads);
        ChatsModule module = new ChatsModule(null, bus);
        module.setupListener(bob.agent.getMessenger());

        // With true the read starts from the newest note: the first page holds 20 of the 25
        // messages, numbers 6 to 25 oldest first, and eof is false because 5 older ones remain.
        module.readHistory("alice@mail.example", true);
        Host.idle();
        List<ChatMessage> page = reads.events.get(0).history;
        assertFalse(reads.events.get(0).eof);
        assertEquals(20, page.size());
        assertEquals("say \"6\"", page.get(0).data);
        assertEquals("say \"25\"", page.get(19).data);
        assertFalse(page.get(0).myMessage);

        // Without the flag the read continues past the first page; the event's history now holds
        // all 25 messages, 1 to 25, oldest first, and eof is true.
        module.readHistory("alice@mail.example");
        Host.idle();
        List<ChatMessage> all = reads.events.get(1).history;
        assertTrue(reads.events.get(1).eof);
        assertEquals(25, all.size());
        assertEquals("say \"1\"", all.get(0).data);
        assertEquals("say \"25\"", all.get(24).data);

        // A restart reads from the newest note again.
        module.readHistory("alice@mail.example", true);
        Host.idle();
        assertEquals(20, reads.events.get(2).history.size());
    }

    @Test
    public void unreadMessagesAddUpUntilTheirChatIsRead() throws Exception {
        Host.signIn("alice");
        ChatsModule chats = ProntoService.getService().getChatsModule();
        Remote bob = Remote.signIn("bob");
        Remote carol = Remote.signIn("carol");
        Dialog bobToAlice = bob.agent.getMessenger().create("alice@mail.example");
        Dialog carolToAlice = carol.agent.getMessenger().create("alice@mail.example");
        bobToAlice.sendIM("one", null);
        bobToAlice.sendIM("two", null);
        carolToAlice.sendIM("three", null);
        Host.idle();
        // Bob sent two messages and carol one, so bob's chat counts 2 and the total is 3.
        assertEquals(2, chats.get("bob@mail.example").getUnreadCount());
        assertEquals(3, chats.getTotalUnreadCount());

        // Marking a chat unread keeps its count; marking it read clears it.
        chats.setUnreadStatus("carol@mail.example", true);
        assertEquals(3, chats.getTotalUnreadCount());
        chats.setUnreadStatus("bob@mail.example", false);
        // Clearing bob's 2 leaves carol's 1 as the total.
        assertEquals(1, chats.getTotalUnreadCount());

        // A message into the chat open in foreground is read at once.
        ProntoService.getService().setFocusedChat("carol@mail.example");
        carolToAlice.sendIM("four", null);
        Host.idle();
        // Carol's fourth message lands in the focused chat, so the total stays at 1 instead of
        // rising to 2.
        assertEquals(1, chats.getTotalUnreadCount());
    }
}
