/*
 * Drives alice's buddy list while other accounts act through their own agents of the core. One
 * test removes a buddy and adds it back by address into a new group. The other answers incoming
 * subscription requests from the badge. Each screen action is followed by idling before the screen
 * or a remote roster is checked, so replies that cross between the agents have arrived.
 */
package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.yarr.prontocore.env.RosterManager;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuddieAddFragmentTest {

    /**
     * The texts the roster's recycler view shows, group headings and contact names in display
     * order.
     */
    static List<String> roster(Activity home) {
        return Host.texts(home.findViewById(R.id.general_recycler_view));
    }

    @Test
    public void removeABuddyFromItsPageThenAddItBackByNameInANewGroup() throws Exception {
        Activity home = Host.signIn("alice");
        Remote carol = Remote.signIn("carol");
        Host.tap(home.findViewById(R.id.general_recycler_view), "Carol Example");
        Host.tap(home, "Remove from buddies");
        assertTrue(Host.texts(home).contains("Add to buddies"));
        // Back closes carol's page, and idling lets the removal reach the roster before it is
        // read.
        home.onBackPressed();
        Host.idle();
        assertFalse(roster(home).contains("Carol Example"));

        // left_button opens the add page, whose email field must still be shown after an Add with
        // nothing typed.
        Host.click(home, R.id.left_button);
        // With no address typed, Add sends no request and the page stays.
        Host.click(home, R.id.add);
        assertTrue(home.findViewById(R.id.email).isShown());
        Host.type(home, R.id.email, "carol");
        // The group picker lists the existing group Team. After Club is typed as a new group, the
        // first Add makes Club the chosen group, as buddie_group's text then shows. The next Add
        // sends the request.
        Host.click(home, R.id.buddie_group);
        assertTrue(Host.texts(home).contains("Team"));
        Host.type(home, R.id.new_group, "Club");
        Host.click(home, R.id.add);
        assertEquals("Club", ((TextView) home.findViewById(R.id.buddie_group)).getText().toString());
        Host.click(home, R.id.add);

        // Carol's agent accepts the request that reached her account.
        carol.agent.getAddressBook().addSubscription(new String[]{"alice@mail.example"}, null);
        Host.idle();
        // Club appears as a heading with Carol Example directly after it, so she sits in the new
        // group.
        List<String> shown = roster(home);
        assertTrue(shown.contains("Club"));
        assertEquals("Carol Example", shown.get(shown.indexOf("Club") + 1));
    }

    @Test
    public void requestsShowABadgeAndAreAnsweredThroughTheCore() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        Remote carol = Remote.signIn("carol");
        // Each remote drops its subscription to alice and subscribes again under Work, so two
        // fresh requests reach her.
        for (Remote other : new Remote[]{bob, carol}) {
            RosterManager roster = other.agent.getRosterManager();
            roster.unsubscribe(roster.getRosterManagerItem("alice@mail.example"));
            roster.subscribe("Work", "alice@mail.example");
        }
        Host.idle();
        View badge = home.findViewById(R.id.contact_request_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(Host.texts(badge).contains("2"));

        badge.performClick();
        Host.idle();
        ListView requests = home.findViewById(R.id.requests_list_view);
        assertEquals(2, requests.getCount());
        // The rows may come in either order, so the row naming carol is found and accepted. The
        // one row left, bob's, is declined.
        Host.tap(requests.getChildAt(Host.texts(requests.getChildAt(0)).contains("carol@mail.example") ? 0 : 1), "Accept");
        assertEquals(1, requests.getCount());
        Host.tap(requests.getChildAt(0), "Decline");

        // Accepting keeps carol's entry for alice under the group she asked for, Work, while
        // declining leaves bob without one. With no requests left, the list is gone and the badge
        // is GONE.
        assertNotNull(carol.agent.getRosterManager().getRosterManagerItem("alice@mail.example"));
        assertEquals("Work", carol.agent.getRosterManager().getRosterManagerItem("alice@mail.example").getGroup());
        assertNull(bob.agent.getRosterManager().getRosterManagerItem("alice@mail.example"));
        assertNull(home.findViewById(R.id.requests_list_view));
        assertEquals(View.GONE, home.findViewById(R.id.contact_request_view).getVisibility());
    }
}
