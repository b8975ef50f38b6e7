/*
 * Shows a splash screen and then chooses the next screen from the stored credentials, network
 * state and ProntoService session. onViewCreated posts checkSessionAliveTask. That task runs
 * checkServiceIsReady, which continues with checkSessionState either at once or after the service
 * connects. It ends in LoginFragment, HomeFragment, HomeFragment plus a ChatFragment, a no-network
 * dialog or an authorization error dialog. When a login is already running, waitSessionRestore
 * defers the choice to onLoginResult. onPause and onResume share checkStarted and moveNextRestore
 * so that a check cancelled before it began is rerun on resume.
 */
package com.dalnono.pronto.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.LoginResultEvent;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.ProntoServiceConnectionListener;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SplashFragment extends BaseFragment {

    /**
     * Argument key whose chat ID is later passed to ChatFragment under "chat_id" once a session is
     * open.
     */
    public static final String KEY_PENDING_CHAT_ID = "pending_chat_id";
    /**
     * Applied only when no credentials are stored, so the splash stays visible before the login
     * screen.
     */
    private static final long MOVE_TO_NEXT_SCREEN_DELAY = 1500; // ms
    /**
     * True only between finding a login in progress and the first LoginResultEvent; other login
     * results are ignored.
     */
    private boolean waitSessionRestore;
    private boolean moveNextRestore; // variable for pending move on resume
    private boolean checkStarted; // set once the session check has begun
    private String pendingChatId;

    /**
     * Posted on the root view so it runs on the main thread and can be removed again in onPause.
     */
    private final Runnable checkSessionAliveTask = new Runnable() {
        @Override
        public void run() {
            checkServiceIsReady();
        }
    };

    private final ProntoServiceConnectionListener serviceConnectionListener =
            new ProntoServiceConnectionListener() {
                @Override
                public void onConnected() {
                    Timber.d("Connected to ProntoService");
                    // Resumes the check that checkServiceIsReady postponed because the service was
                    // not yet available.
                    checkSessionState();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarVisible(false);
        Bundle args = getArguments();
        if (args != null) {
            pendingChatId = args.getString(KEY_PENDING_CHAT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Authorized users are checked on the next frame; others wait 1500 ms before being sent to
        // login.
        if (CredentialsKeeper.isAuthorized(getContext())) {
            root.post(checkSessionAliveTask);
        } else {
            root.postDelayed(checkSessionAliveTask, MOVE_TO_NEXT_SCREEN_DELAY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by onPause only when the check had not yet begun, so resume repeats the cancelled check.
        if (moveNextRestore) {
            moveNextRestore = false;
            checkServiceIsReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel the pending check while paused; it is repeated on resume
        View root = getView();
        if (root != null) {
            root.removeCallbacks(checkSessionAliveTask);
        }
        // Example: a pause 1000 ms into the delay removes the task with checkStarted still false,
        // so moveNextRestore becomes true and onResume runs the check directly, without a new
        // delay. Once the check has begun, a pause does not repeat it.
        moveNextRestore = !checkStarted;
    }

    /**
     * Marked first so that a pause while waiting for the service connection does not queue a
     * second check.
     */
    private void checkServiceIsReady() {
        checkStarted = true;
        ProntoService service = getService();
        if (service == null) {
            Timber.w("Not connected to ProntoService. Waiting...");
            ProntoApplication application = (ProntoApplication) getMainActivity().getApplication();
            application.addProntoServiceConnectionListener(serviceConnectionListener);
        } else {
            Timber.d("Connected to ProntoService");
            checkSessionState();
        }
    }

    private void checkSessionState() {
        Context context = getActivity();
        // Not authorized leads to login. Authorized without network leads to the no-network
        // dialog. Authorized with network either proceeds when connected, waits when a login is
        // running, or reports an authorization error.
        boolean authorized = CredentialsKeeper.isAuthorized(context);
        boolean networkAvailable = Utils.isNetworkAvailable(context);
        String username = CredentialsKeeper.getUsername(context);

        if (authorized) {
            Timber.d("User %s is authorized", username);
            if (networkAvailable) {
                Timber.d("Network is available. Checking session...");
                if (isSessionOpened()) {
                    moveToNextScreen();

                } else if (isLoginInProgress()) {
                    Timber.d("Session login is in progress now. Waiting...");
                    // The dialog stays up until onDestroy calls hideProgressDialog, covering the
                    // wait for onLoginResult.
                    showProgressDialog(R.string.progress_dialog_wait);
                    waitSessionRestore = true;

                } else {
                    Timber.e("Authorization error");
                    notifyAuthorizationError();
                }

            } else {
                // These lines only log service state before the dialog and change nothing.
                Timber.d("[INFO] User %s authorized", username);
                Timber.d("[INFO] ProntoService: %s", getService());
                if (getService() != null) {
                    Timber.d("[INFO] ProntoService is connected: %b",
                                    getService().isConnected());
                    Timber.d("[INFO] ProntoService login in progress: %b",
                            getService().isLoginInProgress());
                }
                notifyNoNetwork();
            }
        } else {
            Timber.d("User is not authorized");
            clearStackAndShowFragment(new LoginFragment());
        }
    }

    private void moveToNextScreen() {
        if (pendingChatId == null) {
            Timber.d("Session is opened. Proceed to home screen");
            clearStackAndShowFragment(new HomeFragment());

        } else {
            Timber.d("Session is opened. Proceed to chat with ID = %s", pendingChatId);
            HomeFragment homeFragment = new HomeFragment();
            // This needs a non-null service, which both callers ensure: checkSessionState reaches
            // here through isSessionOpened, and onLoginResult acts only after isLoginInProgress
            // found a service.
            Chat chat = getService().getChatsModule().get(pendingChatId);
            if (chat == null) {
                clearStackAndShowFragment(homeFragment);
            } else {
                ChatFragment chatFragment = new ChatFragment();
                Bundle args = new Bundle();
                args.putString("chat_id", pendingChatId);
                chatFragment.setArguments(args);
                // Home goes under the chat, so leaving the chat returns to home; an unknown chat
                // ID shows home alone.
                clearStackAndShowFragments(homeFragment, chatFragment);
            }
        }
    }

    private void notifyNoNetwork() {
        Timber.d("Network is not available");
        showNoNetworkDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                // Closing the activity ends the app from the splash; if the fragment is already
                // detached, the process is ended instead.
                if (activity != null) {
                    activity.finish();
                } else {
                    Timber.d("No activity got on click!");
                    System.exit(0);
                }
            }
        });
    }

    private void notifyAuthorizationError() {
        showErrorDialog(R.string.message_authorization_error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The session is logged out before the login screen is shown, so the next login
                // starts fresh.
                getService().logout();
                clearStackAndShowFragment(new LoginFragment());
            }
        });
    }

    private boolean isSessionOpened() {
        ProntoService service = getService();
        return service != null && service.isConnected();
    }

    private boolean isLoginInProgress() {
        ProntoService service = getService();
        return service != null && service.isLoginInProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginResultEvent event) {
        if (waitSessionRestore) {
            waitSessionRestore = false;
            if (event.success) {
                Timber.d("Login successful");
                moveToNextScreen();
            } else {
                Timber.e("Failed to login: %s", event.errorMessage);
                notifyAuthorizationError();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before the fragment is destroyed so it does not outlive
        // its screen.
        hideProgressDialog();
        super.onDestroy();
    }
}
