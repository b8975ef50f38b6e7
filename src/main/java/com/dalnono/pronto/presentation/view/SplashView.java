/*
 * Lists the calls a splash presenter makes on its screen: start authorization, go to login or
 * home, report errors, and show or hide a progress dialog.
 */
package com.dalnono.pronto.presentation.view;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.arellomobile.mvp.MvpView;

public interface SplashView extends MvpView {
    void runAuthorization(int timeMs);
    void runAuthorization();

    void moveToLogin();
    void moveToHome(@Nullable String pendingChatId);

    void notifyNoNetwork();
    void notifyAuthorizationError();

    void showProgressDialog(@StringRes int resId);
    void hideProgressDialog();
}
