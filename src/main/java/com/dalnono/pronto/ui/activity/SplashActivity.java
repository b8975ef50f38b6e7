package com.dalnono.pronto.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.presentation.presenter.SplashPresenter;
import com.dalnono.pronto.presentation.view.SplashView;
import com.dalnono.pronto.util.DialogFactory;
import com.dalnono.pronto.util.LanguageStrings;

import timber.log.Timber;

/**
 * The launcher. It shows the splash until ProntoService is bound, then SplashPresenter sends the
 * user to sign in or, with a live session, home. A "chat_id" extra in the launching intent is
 * passed on to MainActivity.
 */
public class SplashActivity extends MvpAppCompatActivity implements SplashView {

    public static final String KEY_CHAT_ID = "chat_id";

    /**
     * Weak presenter type. providePresenter must declare the same type so the binder pairs the
     * two.
     */
    @InjectPresenter(type = PresenterType.WEAK) SplashPresenter mSplashPresenter;

    private final Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * True from runAuthorization until the authorization task has run.
     */
    private boolean authorizationPending;
    /**
     * Set when a pause cancelled a pending authorization; the next resume runs it at once.
     */
    private boolean runOnResume;

    private final Runnable authorizationTask = new Runnable() {
        @Override
        public void run() {
            authorizationPending = false;
            // The presenter checks the session once the service is bound, at once if it already
            // is.
            mSplashPresenter.startConnectionListener((ProntoApplication) getApplication());
        }
    };

    @ProvidePresenter(type = PresenterType.WEAK) SplashPresenter providePresenter() {
        return new SplashPresenter(this, getIntent().getStringExtra(KEY_CHAT_ID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash);

        mSplashPresenter.checkAuthorization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (runOnResume) {
            runOnResume = false;
            authorizationTask.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next screen is not opened while paused; the check is repeated on resume.
        if (authorizationPending) {
            handler.removeCallbacks(authorizationTask);
            runOnResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(authorizationTask);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void runAuthorization(int timeMs) {
        authorizationPending = true;
        handler.postDelayed(authorizationTask, timeMs);
    }

    @Override
    public void runAuthorization() {
        runAuthorization(0);
    }

    @Override
    public void moveToLogin() {
        startActivity(LoginActivity.getIntent(this));
        finish();
    }

    @Override
    public void moveToHome(@Nullable String pendingChatId) {
        Timber.d("Session is opened. Proceed to home screen, pending chat: %s", pendingChatId);
        Intent intent = new Intent(this, MainActivity.class);
        if (pendingChatId != null) {
            intent.putExtra(KEY_CHAT_ID, pendingChatId);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Without a network the app cannot go on, so OK closes it.
     */
    @Override
    public void notifyNoNetwork() {
        DialogFactory.createSimpleOkErrorDialog(this, R.string.app_name, R.string.message_no_network,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * OK logs the failed session out, so sign in starts clean.
     */
    @Override
    public void notifyAuthorizationError() {
        DialogFactory.createSimpleOkErrorDialog(this, R.string.app_name, R.string.message_authorization_error,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ProntoApplication) getApplication()).getProntoService().logout();
                        moveToLogin();
                    }
                }).show();
    }

    @Override
    public void showProgressDialog(@StringRes int resId) {
        hideProgressDialog();
        progressDialog = DialogFactory.createProgressDialog(this, LanguageStrings.getString(this, resId));
        progressDialog.setIndeterminate(true);
        // Not cancelable: only the login result closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
