package com.dalnono.pronto.presentation.view;

import android.support.annotation.StringRes;

import com.arellomobile.mvp.MvpView;

import java.util.List;

public interface LoginView extends MvpView {

    /**
     * Declares the screen operations a login presenter can ask for, from filling fields and
     * version text to dialogs, button state, keyboard and navigation to home.
     */
    void initDebugList(List<String> userNames);

    void showVersionNumber(String versionNumber);

    void initCredentials(String host, String name, String password, boolean isCheckedRemember);

    void notifyNoNetwork();

    void enableLoginButton();

    void disableLoginButton();

    void showProgressDialog(@StringRes int messageId);

    void hideProgressDialog();

    void showTextDialog(String title, String message);

    void hideKeyboard();

    void moveToHome();

}
