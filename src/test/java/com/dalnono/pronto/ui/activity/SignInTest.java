/*
 * Walks the app's start and sign-in flow as a person would, from the splash through the login
 * screen to MainActivity on HomeFragment. The tests cover a session restored after Host.restart,
 * sign-out from the settings tab and from my profile, a refused password, the remember-me checkbox
 * across starts, a missing network, field validation, and the debug account list. The helpers type
 * into the login fields, tap popup items by title, and find the shown fragment or one of its child
 * pages.
 */
package com.dalnono.pronto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.HomeFragment;
import com.dalnono.pronto.fragment.MyProfileFragment;
import com.dalnono.pronto.fragment.child.SettingsFragment;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.view.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void startShowsTheSplashThenSignInAndWithASessionGoesStraightHome() {
        // The first launch shows SplashActivity, and settling moves on to LoginActivity because no
        // session is saved yet.
        assertTrue(Host.launchFirst() instanceof SplashActivity);
        Activity login = Host.settle();
        assertTrue(login instanceof LoginActivity);
        assertTrue(signIn(login, "alice", "alice-pass") instanceof MainActivity);

        // A new start: the device makes a new ProntoService, whose new agent restores the session from its files.
        ProntoService first = ProntoService.getService();
        Host.restart();
        assertNotSame(first, ProntoService.getService());
        // The application's reference and the static getter both return the new service instance.
        assertSame(ProntoService.getService(), ((ProntoApplication) Host.app()).getProntoService());
        Activity home = Host.launch();
        // With the session restored, the launch goes straight to MainActivity on HomeFragment,
        // with no login screen.
        assertTrue(home instanceof MainActivity);
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void signInReachesHomeOnTheContactsTab() {
        Activity home = Host.signIn("alice");
        assertTrue(home instanceof MainActivity);
        assertTrue(shown(home) instanceof HomeFragment);
        // After sign-in the pager is on SCREEN_BUDDIES and that tab is marked selected.
        assertEquals(HomeFragment.SCREEN_BUDDIES, ((ViewPager) home.findViewById(R.id.screens_view_pager)).getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_buddies).isSelected());
        assertTrue(CredentialsKeeper.isAuthorized(home));
        assertTrue(ProntoService.getService().isConnected());
    }

    @Test
    public void signOutFromTheSettingsTabAndFromMyProfile() {
        Activity home = Host.signIn("alice");
        settingsTab(home);
        assertSignedOut(signOut(page(home, SettingsFragment.class)));

        // My profile opens from a chat's info: the contact, its chat, the chat's title, then "You".
        home = signIn(Host.top(), "alice", "alice-pass");
        Host.tap(home, "Bob Example");
        Host.click(home, R.id.chat_button);
        Host.tap(home, "Bob Example");
        Host.tap(home, "You (Alice Example)");
        assertSignedOut(signOut((MyProfileFragment) shown(home)));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheLoginForgotten() {
        Activity login = signIn(Host.launch(), "alice", "wrong");

        assertTrue(login instanceof LoginActivity);
        // The refusal shows a dialog titled with title_authorization_failed; the login is not
        // saved and the service stays disconnected.
        assertEquals(login.getString(R.string.title_authorization_failed), shadowOf(dialog()).getTitle().toString());
        assertFalse(CredentialsKeeper.isAuthorized(login));
        assertFalse(ProntoService.getService().isConnected());
        Host.restart();
        login = Host.launch();
        // Without remember me, the next start shows empty host and user fields.
        assertEquals("", text(login, R.id.edittext_host_address));
        assertEquals("", text(login, R.id.edittext_username));
    }

    @Test
    public void rememberMeKeepsHostAndUserForTheNextStart() {
        Activity login = Host.launch();
        // The box starts unchecked, so this one click checks it before signing in.
        Host.click(login, R.id.checkbox_remember_me);
        signOut(page(settingsTab(signIn(login, "alice", "alice-pass")), SettingsFragment.class));
        Host.restart();
        login = Host.launch();
        assertEquals("mail.example", text(login, R.id.edittext_host_address));
        assertEquals("alice", text(login, R.id.edittext_username));
        // Host and user come back on the next start, but the password field comes back empty.
        assertEquals("", text(login, R.id.edittext_password));
        assertTrue(((CheckBox) login.findViewById(R.id.checkbox_remember_me)).isChecked());

        // Unchecked, it stays unchecked on the next start, and signing out then forgets host and user.
        Host.click(login, R.id.checkbox_remember_me);
        Host.restart();
        login = Host.launch();
        assertFalse(((CheckBox) login.findViewById(R.id.checkbox_remember_me)).isChecked());
        signOut(page(settingsTab(signIn(login, "alice", "alice-pass")), SettingsFragment.class));
        Host.restart();
        login = Host.launch();
        assertEquals("", text(login, R.id.edittext_host_address));
        assertEquals("", text(login, R.id.edittext_username));
    }

    @Test
    public void withoutNetworkSignInAndStartShowTheNotice() {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later; setting null makes the device
        // look offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity login = signIn(Host.launch(), "alice", "alice-pass");
        assertTrue(login instanceof LoginActivity);
        assertEquals(login.getString(R.string.message_no_network), shadowOf(dialog()).getMessage().toString());
        assertFalse(CredentialsKeeper.isAuthorized(login));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog().dismiss();
        // The fields still hold their values, so pressing sign-in again after the network returns
        // succeeds without retyping.
        Host.click(login, R.id.button_sign_in);
        assertTrue(Host.settle() instanceof MainActivity);

        // With a saved login and no network the start stops at the notice, whose OK closes the app.
        Host.restart();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        AlertDialog notice = dialog();
        assertEquals(splash.getString(R.string.message_no_network), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Null from settle means no activity remains in front after OK.
        assertNull(Host.settle());
    }

    @Test
    public void signInNeedsEveryField() {
        Activity login = Host.launch();
        Host.type(login, R.id.edittext_host_address, "mail.example");
        Host.type(login, R.id.edittext_username, "alice");
        // Host, user and password are all needed; a username of a single space and "localhost" as
        // the host also leave the button disabled.
        assertFalse(login.findViewById(R.id.button_sign_in).isEnabled());
        Host.type(login, R.id.edittext_password, "alice-pass");
        assertTrue(login.findViewById(R.id.button_sign_in).isEnabled());
        Host.type(login, R.id.edittext_username, " ");
        assertFalse(login.findViewById(R.id.button_sign_in).isEnabled());
        Host.type(login, R.id.edittext_username, "alice");
        Host.type(login, R.id.edittext_host_address, "localhost");
        assertFalse(login.findViewById(R.id.button_sign_in).isEnabled());
    }

    @Test
    public void debugListFillsInAnAccount() {
        Activity login = Host.launch();
        Host.click(login, R.id.button_debug_users);
        // Picking "bob" in the debug list fills in his host, user and password; the sign-in that
        // follows uses those values untouched.
        pick("bob");
        assertEquals("mail.example", text(login, R.id.edittext_host_address));
        assertEquals("bob", text(login, R.id.edittext_username));
        assertEquals("bob-pass", text(login, R.id.edittext_password));
        Host.click(login, R.id.button_sign_in);
        assertTrue(Host.settle() instanceof MainActivity);
    }

    /**
     * Types mail.example and the given user and password, taps sign in, and returns whatever
     * activity is then in front: MainActivity on success, LoginActivity on refusal.
     */
    private static Activity signIn(Activity login, String user, String password) {
        Host.type(login, R.id.edittext_host_address, "mail.example");
        Host.type(login, R.id.edittext_username, user);
        Host.type(login, R.id.edittext_password, password);
        Host.click(login, R.id.button_sign_in);
        return Host.settle();
    }

    /** Taps the settings tab and lets the page's cross-fade run. */
    private static Activity settingsTab(Activity home) {
        Host.click(home, R.id.tab_settings);
        Host.frames(home, 3);
        return home;
    }

    /** Opens the screen's dotted menu and taps "Sign out", as a person does; returns the screen then in front. */
    public static Activity signOut(Fragment screen) {
        // Public, unlike the other helpers, so it can be called from outside this class as well.
        screen.getView().findViewById(R.id.dotted_menu_button).performClick();
        pick(screen.getString(R.string.my_profile_item_sign_out));
        return Host.settle();
    }

    /** Signed out: the sign-in screen shows, the login and the core's session are gone, and a new start signs in. */
    private static void assertSignedOut(Activity shown) {
        assertTrue(shown instanceof LoginActivity);
        assertFalse(CredentialsKeeper.isAuthorized(shown));
        assertFalse(ProntoService.getService().isConnected());
        // Restarting and launching checks that the sign-out holds across a new start, not only in
        // the running service.
        Host.restart();
        assertTrue(Host.launch() instanceof LoginActivity);
    }

    /** Taps the item of the popup menu in front that shows this title. */
    private static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the title as a CharSequence; the matching item goes straight
            // to the popup's click listener through the shadow, and fail is reached only when no
            // item matches.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                Host.idle();
                return;
            }
        }
        fail("No menu item " + title);
    }

    private static AlertDialog dialog() {
        // The latest dialog must exist and still be showing; the cast assumes it is an
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static <T extends Fragment> T page(Activity home, Class<T> type) {
        // Searches the shown fragment's child fragments for the first of the given class, and
        // throws AssertionError if there is none.
        for (Fragment page : shown(home).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("No page " + type.getSimpleName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
