/*
 * Checks that Presence survives two round trips: to the core's status enum by constant name and
 * back through Utils.convertRosterStatus, and into Preferences as the stored own presence. A
 * pending subscription request and an unknown status name both throw IllegalArgumentException.
 */
package com.dalnono.pronto.type;

import static org.junit.Assert.assertEquals;

import cc.yarr.prontocore.env.RosterManagerItemStatus;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.util.Preferences;
import com.dalnono.pronto.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mapping between the app's presence, the core's own status and the status the core reports for buddies. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {

    @Test
    public void aPresenceSentToTheCoreComesBackAsTheSamePresence() {
        for (Presence presence : Presence.values()) {
            // The status the agent sends is matched to the reported enum by constant name, so
            // valueOf would throw if a Presence had no counterpart there.
            RosterManagerItemStatus seen = RosterManagerItemStatus.valueOf(presence.getProntoAgentStatus().name());
            assertEquals(presence, Utils.convertRosterStatus(seen));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPendingSubscriptionIsNoPresence() {
        Utils.convertRosterStatus(RosterManagerItemStatus.SubscribeRequest);
    }

    @Test
    public void theOwnPresenceIsKeptByItsStatusName() {
        // Before anything is stored, the own presence reads as ONLINE.
        assertEquals(Presence.ONLINE, Preferences.getMyPresence(Host.app()));
        for (Presence presence : Presence.values()) {
            Preferences.setMyPresence(Host.app(), presence);
            assertEquals(presence, Preferences.getMyPresence(Host.app()));
        }
        // Surrounding spaces are ignored when parsing: " Away " gives AWAY.
        assertEquals(Presence.AWAY, Presence.parseFromString(" Away "));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownStatusNameIsRefused() {
        Presence.parseFromString("sleeping");
    }
}
