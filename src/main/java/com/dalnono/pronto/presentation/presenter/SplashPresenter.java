/*
 * Decides where the splash screen goes once ProntoService reports a connection: to login, a
 * no-network notice, home with the pending chat id, or an authorization error. If a login is still
 * running, it shows a progress dialog, subscribes to the service and waits for the
 * LoginResultEvent before moving on. startConnectionListener supplies the application that
 * checkSessionState reads the service from, and registers the listener only after storing it.
 */
package com.dalnono.pronto.presentation.presenter;

import android.content.Context;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.LoginResultEvent;
import com.dalnono.pronto.presentation.view.SplashView;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.ProntoServiceConnectionListener;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.Utils;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

@InjectViewState
public class SplashPresenter extends MvpPresenter<SplashView> {

    // Delay before running authorization when the user isn't authorized
    private static final int SPLASH_DELAY = 1500;


    private Context context;

    private ProntoApplication application;

    /**
     * Chat id given at construction, passed to moveToHome on both success paths; it may be null.
     */
    private String pendingChatId;

    /**
     * Set only while waiting on an in-progress login, so onLoginResult ignores results that arrive
     * without that wait.
     */
    private boolean waitSessionRestore = false;


    public SplashPresenter(Context context, String chatId) {
        this.context = context;
        this.pendingChatId = chatId;
    }


    /**
     * Authorized users get no delay; others get runAuthorization with SPLASH_DELAY.
     */
    public void checkAuthorization() {
        if (CredentialsKeeper.isAuthorized(context)) {
            // run authorization immediately
            getViewState().runAuthorization();
        } else {
            getViewState().runAuthorization(SPLASH_DELAY);
        }
    }


    public void startConnectionListener(ProntoApplication application) {
        this.application = application;
        application.addProntoServiceConnectionListener(serviceConnectionListener);
    }


    private final ProntoServiceConnectionListener serviceConnectionListener =
            new ProntoServiceConnectionListener() {

        @Override
        public void onConnected() {
            checkSessionState();
        }
    };


    /**
     * Reads authorization, network state and the service again on every connection callback. Order
     * of cases: not authorized goes to login; authorized without network notifies and only logs
     * service state; with network, a connected service goes home; a login in progress waits;
     * anything else, including a null service, reports an authorization error.
     */
    private void checkSessionState() {

        boolean authorized = CredentialsKeeper.isAuthorized(context);
        boolean networkConnected = Utils.isNetworkAvailable(context);
        String username = CredentialsKeeper.getUsername(context);

        // application is set here because the listener that calls this method is registered only
        // after startConnectionListener stores it.
        ProntoService proxy = application.getProntoService();
        if (!authorized) {
            Timber.d("User is not authorized");
            getViewState().moveToLogin();
        } else {
            Timber.d("[INFO] User %s authorized", username);

            if (!networkConnected) {
                Timber.d("[INFO] ProntoService: %s", proxy);
                if (proxy != null) {
                    Timber.d("[INFO] ProntoService is connected: %b", proxy.isConnected());
                    Timber.d("[INFO] ProntoService login in progress: %b", proxy.isLoginInProgress());
                }

                getViewState().notifyNoNetwork();
            } else {
                Timber.d("Network is available. Checking session...");

                // check connection
                if (proxy != null && proxy.isConnected()) {
                    // move to the home screen
                    getViewState().moveToHome(pendingChatId);
                } else if (proxy != null && proxy.isLoginInProgress()) {
                    Timber.d("Session login is in progress now. Waiting...");

                    // show dialog
                    getViewState().showProgressDialog(R.string.progress_dialog_wait);

                    // wait complete authorization
                    proxy.subscribe(this);
                    waitSessionRestore = true;
                } else {
                    Timber.e("Authorization error");
                    getViewState().notifyAuthorizationError();
                }
            }
        }
    }

    private void moveToNextScreen() {
    }



    @Subscribe
    public void onLoginResult(LoginResultEvent event) {
        if (waitSessionRestore) {
            // The flag is cleared before handling, so a second result event does not navigate
            // again.
            waitSessionRestore = false;
            if (event.success) {
                Timber.d("Login successful");
                getViewState().moveToHome(pendingChatId);
            } else {
                Timber.e("Failed to login: %s", event.errorMessage);
                getViewState().notifyAuthorizationError();
            }
        }
    }
}
