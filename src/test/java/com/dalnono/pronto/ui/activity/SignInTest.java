package com.dalnono.pronto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.HomeFragment;
import com.dalnono.pronto.util.CredentialsKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void startWithoutSavedLoginShowsSignIn() {
        assertTrue(Host.launch() instanceof LoginActivity);
    }

    @Test
    public void signInReachesHomeAndANewStartGoesStraightThere() {
        Activity home = Host.signIn("alice");
        assertTrue(home instanceof MainActivity);
        Fragment shown = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(CredentialsKeeper.isAuthorized(home));

        home.finish();
        assertTrue(Host.launch() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotten() {
        Activity login = Host.launch();
        Host.type(login, R.id.edittext_host_address, "mail.example");
        Host.type(login, R.id.edittext_username, "alice");
        Host.type(login, R.id.edittext_password, "wrong");
        Host.click(login, R.id.button_sign_in);

        assertTrue(Host.settle() instanceof LoginActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(CredentialsKeeper.isAuthorized(login));
    }

    @Test
    public void signInNeedsEveryField() {
        Activity login = Host.launch();
        Host.type(login, R.id.edittext_host_address, "mail.example");
        Host.type(login, R.id.edittext_username, "alice");
        assertFalse(login.findViewById(R.id.button_sign_in).isEnabled());
        Host.type(login, R.id.edittext_password, "alice-pass");
        assertTrue(login.findViewById(R.id.button_sign_in).isEnabled());
        Host.type(login, R.id.edittext_host_address, "localhost");
        assertFalse(login.findViewById(R.id.button_sign_in).isEnabled());
    }
}
