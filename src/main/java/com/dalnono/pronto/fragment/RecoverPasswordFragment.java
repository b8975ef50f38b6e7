package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dalnono.pronto.R;

/**
 * Password recovery screen opened from the sign-in screen. The core sets a recovery mail only
 * within a session (setRestorePasswordMail, in the security settings), so before sign-in the
 * button only leads back to the sign-in screen.
 */
public class RecoverPasswordFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        setToolbarVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recover_password, container, false);
    }

    @OnClick(R.id.button_recover_password)
    protected void onRecoverPasswordButtonClick() {
        popBackStack();
    }
}
