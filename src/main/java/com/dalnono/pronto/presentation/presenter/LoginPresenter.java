/*
 * Drives the login screen. It fills the form from saved credentials or the debug user list,
 * enables the login button only for valid input, and starts login through ProntoService. login
 * subscribes this presenter to the service before calling it, so the LoginResultEvent reaches
 * onLoginComplete on the main thread. That handler hides the progress dialog, then either moves
 * home or clears saved credentials and shows an error dialog.
 */
package com.dalnono.pronto.presentation.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.LoginResultEvent;
import com.dalnono.pronto.presentation.view.LoginView;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.DebugUsers;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.util.text.Validator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@InjectViewState
public class LoginPresenter extends MvpPresenter<LoginView> {

    private Context context;

    private ProntoApplication prontoApplication;


    public LoginPresenter(Context context, ProntoApplication prontoApplication) {
        this.context = context;
        this.prontoApplication = prontoApplication;
    }


    /**
     * Runs once per presenter, unlike attachView, so the debug list is filled a single time and
     * kept by the view state.
     */
    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().initDebugList(DebugUsers.getUsers());
    }

    /**
     * Runs on every attach, so host, username and remember-me are reloaded from storage each time
     * a view attaches.
     */
    @Override
    public void attachView(LoginView loginView) {
        super.attachView(loginView);

        checkSavedCredentials();
    }

    public void selectDebugUser(String username) {
        getViewState().initCredentials("mail.example", username,
                DebugUsers.getUserPassword(username), true);
    }

    private void checkSavedCredentials() {
        String host = CredentialsKeeper.getHost(context);
        String username = CredentialsKeeper.getUsername(context);
        boolean rememberMe = CredentialsKeeper.shouldRememberUserCredentials(context);

        // The password is passed as null, so a saved password is never put back into the form.
        getViewState().initCredentials(host, username, null, rememberMe);
    }

    public void setRememberMe(boolean isChecked) {
        CredentialsKeeper.setRememberUserCredentials(context, isChecked);
    }


    public void validateInput(String host, String username, String password) {
        // Short-circuits in order host, username, password. The username must be non-null because
        // it is trimmed; a whitespace-only username is invalid, but a password of spaces counts as
        // valid.
        boolean isValid = Validator.isValidHost(host) && isValidUsername(username) && isValidPassword(password);
        if (isValid) {
            getViewState().enableLoginButton();
        } else {
            getViewState().disableLoginButton();
        }
    }

    private boolean isValidUsername(String username) {
        return !TextUtils.isEmpty(username.trim());
    }

    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password);
    }



    public void login(String host, String username, String password, boolean rememberMe) {
        // With no network, nothing is sent to the service.
        if (!Utils.isNetworkAvailable(context)) {
            getViewState().notifyNoNetwork();
        } else {
            ProntoService proxy = prontoApplication.getProntoService();

            // If the service reference is null, login does nothing and no progress dialog appears.
            if (proxy != null) {
                proxy.subscribe(this);
                // The host is trimmed and lowercased, e.g. " Mail.Example " becomes
                // "mail.example"; username and password pass through unchanged.
                proxy.login(host.trim().toLowerCase(), username, password, rememberMe);
                getViewState().showProgressDialog(R.string.progress_dialog_wait);
                getViewState().hideKeyboard();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginComplete(LoginResultEvent event) {
        getViewState().hideProgressDialog();

        if (event.success) {
            Timber.d("Authorization success");
            getViewState().moveToHome();
        } else {
            Timber.d("Authorization failed: %s", event.errorMessage);

            String title = context.getString(R.string.title_authorization_failed);
            String text = context.getString(R.string.message_authorization_failed);

            // A message from the event replaces the default text only when it is non-empty.
            if (!TextUtils.isEmpty(event.errorMessage)) {
                text = event.errorMessage;
            }

            // clear credentials
            CredentialsKeeper.clear(context);

            getViewState().showTextDialog(title, text);
        }
    }
}
