/*
 * Checks the home screen's tabs: which page each tab shows, that the chosen tab survives activity
 * recreation, and that a tablet layout puts an opened screen in a side pane beside the tabs. The
 * helpers are used by other tests too: tab clicks a tab and draws frames so the cross-fade
 * completes, page reads the current pager page, and detail reads the fragment container.
 */
package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.HomeScreensAdapter;
import com.dalnono.pronto.fragment.child.BuddiesFragment;
import com.dalnono.pronto.fragment.child.CallHistoryFragment;
import com.dalnono.pronto.fragment.child.DialerFragment;
import com.dalnono.pronto.fragment.child.RecentChatsFragment;
import com.dalnono.pronto.fragment.child.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Taps a tab of the bottom bar; the page changes half way through the cross-fade, which runs as frames are drawn. */
    static void tab(Activity home, int tabId) {
        Host.click(home, tabId);
        Host.frames(home, 3);
    }

    /** The page the home screen shows. */
    static Fragment page(Activity home) {
        ViewPager pager = home.findViewById(R.id.screens_view_pager);
        // The fragment is looked up through the adapter by the pager's current position.
        return ((HomeScreensAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
    }

    /**
     * Returns whatever fragment sits in the detail container: the tablet's side pane, or a screen
     * opened over the tabs.
     */
    static Fragment detail(Activity home) {
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachTabShowsItsPageAndTheTabSurvivesRecreation() {
        Activity home = Host.signIn("alice");
        assertTrue(page(home) instanceof BuddiesFragment);

        tab(home, R.id.tab_recent_chats);
        assertTrue(page(home) instanceof RecentChatsFragment);
        tab(home, R.id.tab_recent_calls);
        assertTrue(page(home) instanceof CallHistoryFragment);
        // The call history shows at least one entry marked Missed.
        assertTrue(Host.texts(home).contains("Missed"));
        tab(home, R.id.tab_dialpad);
        assertTrue(page(home) instanceof DialerFragment);
        tab(home, R.id.tab_settings);
        assertTrue(page(home) instanceof SettingsFragment);
        assertTrue(Host.texts(home).contains("Alice Example"));

        // Recreation gives a new activity, found as the top one; the settings tab must still be
        // selected and its page shown.
        home.recreate();
        Host.idle();
        Activity again = Host.top();
        assertTrue(again != home && again.findViewById(R.id.tab_settings).isSelected());
        assertTrue(page(again) instanceof SettingsFragment);
        tab(again, R.id.tab_buddies);
        assertTrue(page(again) instanceof BuddiesFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void tabletShowsTheOpenedScreenBesideTheTabs() {
        Activity home = Host.signIn("alice");
        Fragment menu = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.menu_container);
        assertTrue(menu instanceof HomeFragment);

        // The tablet's calls tab is titled as the dialer: call history with the dialer beside it.
        tab(home, R.id.tab_recent_calls);
        assertTrue(page(home) instanceof CallHistoryFragment);
        assertTrue(detail(home) instanceof DialerFragment);

        tab(home, R.id.tab_buddies);
        Host.tap(home.findViewById(R.id.general_recycler_view), "Carol Example");
        assertTrue(detail(home) instanceof ContactProfileViewFragment);
        // Opening a contact replaces only the side pane: the menu fragment stays the same instance
        // and the bottom bar stays visible.
        assertSame(menu, ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.menu_container));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_bar).getVisibility());
        assertTrue(Host.texts(home).contains("Remove from buddies"));
    }
}
