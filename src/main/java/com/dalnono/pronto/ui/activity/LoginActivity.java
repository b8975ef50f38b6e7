/*
 * Login screen that passes user input to a LoginPresenter and shows whatever the presenter asks
 * for through the LoginView methods. onCreate inflates the layout, binds the views through
 * ButterKnife and sets up the remember-me checkbox and the input filters. onDestroy releases those
 * bindings, so the view fields are usable only between the two. Any text change in the three
 * fields sends all three values to validateInput, and a sign-in tap sends them plus the checkbox
 * state to login. The LoginView methods are the hooks through which the presenter drives the
 * screen: the sign-in button state, progress and error dialogs, saved credentials, the version
 * label, the debug-user popup and the move to the home screen.
 */
package com.dalnono.pronto.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.presentation.presenter.LoginPresenter;
import com.dalnono.pronto.presentation.view.LoginView;
import com.dalnono.pronto.util.DialogFactory;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.CheckBox;

import java.util.List;

/**
 * Activity created to handle all login
 * operations(input sanitizing, authenticating).
 *
 */
public class LoginActivity extends MvpAppCompatActivity implements LoginView {
    /**
     * Handle returned by ButterKnife.bind in onCreate; unbinding it in onDestroy clears the bound
     * view fields and detaches their listeners.
     */
    private Unbinder unbinder;
    /**
     * Stays null until initDebugList runs, which is why onDebugUsersClick checks it.
     */
    private PopupMenu debugPopup;
    /**
     * Holds the latest dialog created by showProgressDialog; it is null until the first call,
     * which hideProgressDialog checks.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Declared WEAK, the same type given on providePresenter; LoginActivity$$PresentersBinder
     * assigns it.
     */
    @InjectPresenter(type = PresenterType.WEAK) LoginPresenter mLoginPresenter;
    
    /**
     * Each view field is set by LoginActivity_ViewBinding during ButterKnife.bind and reset to
     * null by unbind, so they hold views only between onCreate and onDestroy.
     */
    @BindView(R.id.welcome_image) protected View welcomeImage;
    @BindView(R.id.pronto_logo_image) protected ImageView prontoLogoImage;
    @BindView(R.id.build_version_text_view) protected TextView versionTextView;
    @BindView(R.id.edittext_host_address) protected EditText editTextHostAddress;
    @BindView(R.id.edittext_username) protected EditText editTextUsername;
    @BindView(R.id.edittext_password) protected EditText editTextPassword;
    @BindView(R.id.button_sign_in) protected TextView buttonSignIn;
    @BindView(R.id.button_recover_password) protected View buttonRecoverPassword;
    @BindView(R.id.checkbox_remember_me) protected CheckBox rememberMeCheckBox;
    @BindView(R.id.button_debug_users) protected Button debugUsersButton;
    
    /**
     * Builds an explicit intent for launching this screen from any context, with no extras.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }
    
    /**
     * Package-private, which lets LoginActivity$$PresentersBinder in the same package call it. The
     * cast to ProntoApplication throws ClassCastException if the running application object is of
     * another class.
     */
    @ProvidePresenter(type = PresenterType.WEAK) LoginPresenter providePresenter() {
        return new LoginPresenter(this, (ProntoApplication) getApplication());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binding looks the views up
        // in the window's decor view.
        setContentView(R.layout.activity_login);
    
        unbinder = ButterKnife.bind(this);
        
        rememberMeCheckBox.setCheckStateImageResources(
                R.drawable.checkbox_blue_checked,
                R.drawable.checkbox_blue_unchecked);
        // Checkbox changes reach the presenter right away through setRememberMe, apart from the
        // checked state that onSignInClick later passes to login.
        rememberMeCheckBox.setOnCheckChangeListener(rememberMeChangeListener);
        
        // Host text goes through the project's AllLower and Trimmed filters as it is entered. The
        // password field gets no filter, so its text reaches the presenter as typed.
        editTextHostAddress.setFilters(new InputFilter[]{
                new com.dalnono.pronto.util.text.InputFilter.AllLower(),
                new com.dalnono.pronto.util.text.InputFilter.Trimmed()
        });
    
        editTextUsername.setFilters(new InputFilter[]{
                new com.dalnono.pronto.util.text.InputFilter.Trimmed()
        });
    }
    
    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy removes the text watchers and click listeners, so no
        // callback can reach the presenter after the views are gone.
        unbinder.unbind();
        super.onDestroy();
    }
    
    /**
     * Called when debug user list must be displayed.
     * After being initialized, user selects debug user
     * from popup menu and the selection is passed
     * to the presenter.
     *
     * @param userNames list of debug user names
     */
    @Override
    public void initDebugList(List<String> userNames) {
        // Each call builds a new popup anchored to the debug button and replaces any earlier one.
        // An empty list still makes the button visible, with an empty menu.
        debugPopup = new PopupMenu(this, debugUsersButton);
        Menu menu = debugPopup.getMenu();
        for(String userName: userNames) {
            // The name becomes the item title, and debugItemClickListener reads it back as the
            // chosen user.
            menu.add(userName);
        }
    
        debugUsersButton.setVisibility(View.VISIBLE);
        debugPopup.setOnMenuItemClickListener(debugItemClickListener);
    }
    
    /**
     * Called to display provided version of
     * the application.
     *
     * @param version formatted version number
     */
    @Override
    public void showVersionNumber(String version) {
        versionTextView.setText(version);
        versionTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Displays the provided credentials in
     * corresponding EditTexts.
     *
     * @param host hostname
     * @param name username
     * @param password password
     * @param isCheckedRemember whether the Remember Me
     *                          checkbox is checked
     */
    @Override
    public void initCredentials(String host, String name, String password, boolean isCheckedRemember) {
        // setText fires the bound text watchers, so validateInput runs once per field as they are
        // filled. For example, right after the host is set, the username and password still hold
        // their previous text.
        editTextHostAddress.setText(host);
        editTextUsername.setText(name);
        editTextPassword.setText(password);
        rememberMeCheckBox.setChecked(isCheckedRemember);
    }
    
    @Override
    public void notifyNoNetwork() {
        DialogFactory.createSimpleOkErrorDialog(
                this,
                R.string.app_name,
                R.string.message_no_network, null).show();
    }
    
    /**
     * Makes Login Button of the screen active
     * to be tapped
     */
    @Override
    public void enableLoginButton() {
        // Colour and enabled state change together, so the look matches whether taps reach
        // onSignInClick; a disabled view receives no clicks.
        buttonSignIn.setBackgroundColor(ContextCompat.getColor(this, R.color.sign_in_active_color));
        buttonSignIn.setEnabled(true);
    }
    
    /**
     * Makes Login Button of the screen disabled
     * to be tapped
     */
    @Override
    public void disableLoginButton() {
        buttonSignIn.setBackgroundColor(ContextCompat.getColor(this, R.color.sign_in_disabled_color));
        buttonSignIn.setEnabled(false);
    }
    
    @Override
    public void showProgressDialog(@StringRes int messageId) {
        String message = LanguageStrings.getString(this, messageId);
        progressDialog = DialogFactory.createProgressDialog(this, message);
        progressDialog.setIndeterminate(true);
        // Indeterminate and not cancelable, so Back cannot close it; it stays until
        // hideProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    
    @Override
    public void showTextDialog(String title, String message) {
        DialogFactory
                .createSimpleOkErrorDialog(this, title, message, null)
                .show();
    }
    
    @Override
    public void hideProgressDialog() {
        // Guards against a hide that arrives before any show.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    public void hideKeyboard() {
        Utils.hideKeyboard(this);
    }
    
    @Override
    public void moveToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0; this activity stays on the back stack below the home screen.
        startActivityForResult(intent, 0);
    }
    
    @OnClick(R.id.button_sign_in)
    public void onSignInClick() {
        // Reads all four inputs at tap time; the host and username are already filtered.
        mLoginPresenter.login(
                editTextHostAddress.getText().toString(),
                editTextUsername.getText().toString(),
                editTextPassword.getText().toString(),
                rememberMeCheckBox.isChecked()
        );
    }
    
    @OnClick(R.id.button_debug_users)
    public void onDebugUsersClick() {
        // A tap before initDebugList has run does nothing.
        if(debugPopup != null) {
            debugPopup.show();
        }
    }
    
    /**
     * One handler serves all three fields, and any change sends all three current texts. For
     * example, typing a character in the username sends the host, the new username and the
     * unchanged password.
     */
    @OnTextChanged({
            R.id.edittext_host_address,
            R.id.edittext_username,
            R.id.edittext_password})
    public void onInputTextChanged() {
        mLoginPresenter.validateInput(
                editTextHostAddress.getText().toString(),
                editTextUsername.getText().toString(),
                editTextPassword.getText().toString()
        );
    }
    
    /**
     * Field initializers run at construction, before onCreate, so both listeners exist by the time
     * onCreate registers rememberMeChangeListener.
     */
    private final PopupMenu.OnMenuItemClickListener debugItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The title is the user name added in initDebugList, cast back to String.
            mLoginPresenter.selectDebugUser((String) item.getTitle());
            // Returning false reports the click as not consumed; the selection has already gone to
            // the presenter.
            return false;
        }
    };
    
    private final CheckBox.OnCheckChangeListener rememberMeChangeListener = new CheckBox.OnCheckChangeListener() {
        @Override
        public void onCheckChange(boolean isChecked) {
            mLoginPresenter.setRememberMe(isChecked);
        }
    };
    
}
