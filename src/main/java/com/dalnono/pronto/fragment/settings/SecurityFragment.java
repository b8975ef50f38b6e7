/*
 * Drives a security settings screen for changing the account password and for requesting a
 * password-restore email. Each button first validates its fields, marking errors on their
 * TextInputLayouts, then shows a progress dialog and calls the service's agent with a
 * CompletionListener. The listeners move their work to the UI thread through the activity, hide
 * the dialog, and either clear the inputs and show a toast or show the returned message in an
 * error dialog. onResume builds the toolbar and localizes the texts; onDestroy turns the toolbar
 * shadow back on after buildActionBar turned it off.
 */
package com.dalnono.pronto.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cc.yarr.prontocore.env.CompletionListener;

import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.BaseFragment;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

public class SecurityFragment extends BaseFragment {

    @BindView(R.id.security_change_password_title)
    protected TextView securityChangePasswordTitle;
    @BindView(R.id.button_change_password)
    protected Button buttonChangePassword;
    @BindView(R.id.edit_current_password)
    protected EditText editCurrentPassword;
    @BindView(R.id.edit_new_password)
    protected EditText editNewPassword;
    @BindView(R.id.edit_retype_password)
    protected EditText editRetypePassword;
    @BindView(R.id.label_current_password)
    protected TextInputLayout labelCurrentPassword;
    @BindView(R.id.label_new_password)
    protected TextInputLayout labelNewPassword;
    @BindView(R.id.label_retype_password)
    protected TextInputLayout labelRetypePassword;
    @BindView(R.id.edit_mail)
    protected EditText editMail;
    @BindView(R.id.label_mail)
    protected TextInputLayout labelMail;

    /**
     * Null until the first onResume; viewSetupLanguage checks it before setting the title.
     */
    private GenericToolbar toolbar;

    public static SecurityFragment newInstance() {
        return new SecurityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_security, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar = buildActionBar();
        // Runs after buildActionBar so the new toolbar receives its localized title.
        viewSetupLanguage();
    }

    @Override
    protected void viewSetupLanguage() {
        securityChangePasswordTitle.setText(LanguageStrings.getString(getContext(), R.string.settings_security_change_title));
        labelCurrentPassword.setHint(LanguageStrings.getString(getContext(), R.string.settings_security_change_current));
        labelNewPassword.setHint(LanguageStrings.getString(getContext(), R.string.settings_security_change_new));
        labelRetypePassword.setHint(LanguageStrings.getString(getContext(), R.string.settings_security_change_reenter));
        buttonChangePassword.setText(LanguageStrings.getString(getContext(), R.string.settings_security_change_title));
        if (toolbar != null) {
            toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.my_profile_item_security));
        }
    }

    protected GenericToolbar buildActionBar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setContextMenuButtonVisible(false);
        setToolbarVisible(true);
        setupToolbarView(toolbar);
        setToolbarShadowVisible(false);
        return toolbar;
    }

    @Override
    protected void onToolbarEvent(final ToolbarEvent toolbarEvent) {
        if (toolbarEvent == ToolbarEvent.BACK)
            popBackStack();
    }

    @Override
    public void onDestroy() {
        // Restores the shadow that buildActionBar hid, before the base class tears down.
        setToolbarShadowVisible(true);
        super.onDestroy();
    }

    @OnClick(R.id.button_change_password)
    public void onChangePasswordClick() {
        // The progress dialog appears only after validation passes; only the callbacks of
        // onPasswordChange hide it again.
        if (isValidPasswords()) {
            showProgressDialog(R.string.progress_dialog_wait);
            // The new password is passed first and the current password second.
            getService().getProntoAgent().changePassword(
                    editNewPassword.getText().toString(),
                    editCurrentPassword.getText().toString(),
                    onPasswordChange);
        }
    }

    /**
     * Checks every rule and marks every failing field instead of stopping at the first; e.g.
     * current empty, new "a", retype "b" marks current and retype and returns false, while new and
     * retype both empty pass the match check, so only the new-password error shows.
     */
    public boolean isValidPasswords() {

        boolean isValid = true;

        final String currentPassword = editCurrentPassword.getText().toString();
        final String newPassword = editNewPassword.getText().toString();
        final String retypePassword = editRetypePassword.getText().toString();
        // TextUtils.isEmpty treats a string of spaces as non-empty, so such a password passes this
        // check.
        if (TextUtils.isEmpty(currentPassword)) {
            isValid = false;
            labelCurrentPassword.setError(LanguageStrings.getString(getContext(), R.string.settings_security_error_no_password));
        } else {
            // Disabling the error removes a message left from an earlier failed attempt.
            labelCurrentPassword.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(newPassword)) {
            isValid = false;
            labelNewPassword.setError(LanguageStrings.getString(getContext(), R.string.settings_security_error_no_password));
        } else {
            labelNewPassword.setErrorEnabled(false);
        }

        // Exact, case-sensitive comparison of the two entries.
        if (!newPassword.equals(retypePassword)) {
            isValid = false;
            labelRetypePassword.setError(LanguageStrings.getString(getContext(), R.string.settings_security_error_mismatch));
        } else {
            labelRetypePassword.setErrorEnabled(false);
        }
        return isValid;
    }

    /**
     * The result may arrive off the main thread, so all view work is posted to the UI thread. A
     * result that arrives after the fragment has been detached is ignored.
     */
    private final CompletionListener onPasswordChange = new CompletionListener() {
        @Override
        public void onSuccess() {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();

                    editCurrentPassword.setText("");
                    editNewPassword.setText("");
                    editRetypePassword.setText("");

                    Toast.makeText(getContext(), LanguageStrings.getString(getContext(), R.string.settings_security_change_password), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(int i, final String s) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    // The error dialog shows the message text supplied by the service.
                    showErrorDialog(s, null);
                }
            });
        }
    };

    /**
     * Same activity check and UI-thread posting as onPasswordChange; on success it clears the
     * email field and shows a toast.
     */
    private final CompletionListener onMailSent = new CompletionListener() {
        @Override
        public void onSuccess() {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();

                    editMail.setText("");

                    Toast.makeText(getContext(), R.string.settings_security_mail_sent, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(int i, final String s) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showErrorDialog(s, null);
                }
            });
        }
    };

    @OnClick(R.id.button_send_password)
    public void onSendPasswordClick() {
        if (isValidEmail()) {
            showProgressDialog(R.string.progress_dialog_wait);
            // The email is sent exactly as typed; the regex check in isValidEmail is the only
            // validation.
            getService().getProntoAgent().setRestorePasswordMail(editMail.getText().toString(), onMailSent);
        }
    }

    /**
     * Only the first failing rule reports an error and focus moves to the field; e.g. "abc" is
     * non-empty but fails Patterns.EMAIL_ADDRESS, giving the wrong-mail error.
     */
    public boolean isValidEmail() {
        boolean isValid = false;

        if (TextUtils.isEmpty(editMail.getText().toString())) {
            labelMail.setError(getString(R.string.settings_security_error_no_mail));
            editMail.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS
                .matcher(editMail.getText().toString()).matches()) {
            labelMail.setError(getString(R.string.settings_security_error_wrong_mail));
            editMail.requestFocus();
        } else {
            labelMail.setErrorEnabled(false);
            isValid = true;
        }

        return isValid;
    }
}
