/*
 * Login screen: host, username and password fields are pre-filled from CredentialsKeeper, and the
 * sign-in button is enabled only while all three pass validation. Sign-in passes the credentials
 * to the service's login call and shows a progress dialog. The outcome arrives as a
 * LoginResultEvent on the main thread. Success replaces the fragment stack with HomeFragment;
 * failure clears stored credentials and shows an error dialog. The remember-me checkbox writes its
 * state to CredentialsKeeper as soon as it changes, and the soft keyboard state swaps the logo
 * size and hides secondary views.
 */
package com.dalnono.pronto.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.event.LoginResultEvent;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.DebugUsers;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.util.text.Validator;
import com.dalnono.pronto.view.CheckBox;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class LoginFragment extends BaseFragment {

  @BindView(R.id.edittext_host_address)
  protected EditText editTextHostAddress;

  @BindView(R.id.edittext_username)
  protected EditText editTextUsername;

  @BindView(R.id.edittext_password)
  protected EditText editTextPassword;

  @BindView(R.id.button_sign_in)
  protected TextView buttonSignIn;

  @BindView(R.id.button_recover_password)
  protected View buttonRecoverPassword;

  @BindView(R.id.welcome_image)
  protected View welcomeImage;

  @BindView(R.id.build_version_text_view)
  protected TextView versionTextView;

  @BindView(R.id.pronto_logo_image)
  protected ImageView prontoLogoImage;

  @BindView(R.id.checkbox_remember_me)
  protected CheckBox rememberMeCheckBox;

  @BindView(R.id.button_debug_users)
  protected Button buttonDebugUsers;

  /**
   * Saves the remember-me choice on every toggle, before and regardless of any login attempt.
   */
  private final CheckBox.OnCheckChangeListener checkChangeListener = new CheckBox.OnCheckChangeListener() {
    @Override
    public void onCheckChange(boolean checked) {
      CredentialsKeeper.setRememberUserCredentials(getActivity(), checked);
    }
  };

  /**
   * Revalidates on every text change in any of the three fields, so the sign-in button always
   * reflects the current input.
   */
  private final TextWatcher editTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      updateSignInButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume rather than once in onCreate, so the toolbar is hidden again each time
    // this fragment comes back to the foreground.
    setToolbarVisible(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login, container, false);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Debug setup runs first; fillWithSavedCredentials then restores stored values and ends with
    // the first validation of the fields.
    initInDebugMode();
    fillWithSavedCredentials();
  }

  private void initInDebugMode() {
    // Popup anchored to the debug button, with one menu entry for each name returned by
    // DebugUsers.getUsers.
    final PopupMenu popup = new PopupMenu(getContext(), buttonDebugUsers);
    Menu menu = popup.getMenu();
    for (String user : DebugUsers.getUsers()) {
      menu.add(user);
    }

    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      // Choosing an entry fills all three fields. Because the text watchers are attached by then,
      // each setText re-runs the sign-in validation. Returning false reports the click as not
      // fully consumed.
      public boolean onMenuItemClick(MenuItem item) {
        String host = "debug.host.example";
        String user = (String) item.getTitle();
        String password = DebugUsers.getUserPassword(user);
        editTextHostAddress.setText(host);
        editTextUsername.setText(user);
        editTextPassword.setText(password);
        return false;
      }
    });

    buttonDebugUsers.setVisibility(View.GONE);
    buttonDebugUsers.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.show();
      }
    });

    versionTextView.setVisibility(View.GONE);
    // The label text becomes "v" followed by versionName, so versionName "1.4" gives "v1.4". If
    // the package lookup fails, the stack trace is only printed and the label keeps its previous
    // text.
    String packageName = getContext().getPackageName();
    try {
      PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
      String version = "v" + pInfo.versionName;
      versionTextView.setText(version);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void fillWithSavedCredentials() {
    String host = CredentialsKeeper.getHost(getContext());
    String username = CredentialsKeeper.getUsername(getContext());
    boolean rememberMe = CredentialsKeeper.shouldRememberUserCredentials(getContext());
    editTextHostAddress.setText(host);
    editTextUsername.setText(username);

    // Watchers are attached after the saved host and username are set, so those two setText calls
    // do not trigger validation. The explicit updateSignInButton call at the end covers the
    // initial state instead.
    editTextHostAddress.addTextChangedListener(editTextWatcher);
    editTextUsername.addTextChangedListener(editTextWatcher);
    editTextPassword.addTextChangedListener(editTextWatcher);

    // Set filters
    editTextHostAddress.setFilters(new InputFilter[]{new com.dalnono.pronto.util.text.InputFilter.AllLower(),
        new com.dalnono.pronto.util.text.InputFilter.Trimmed()});
    // The host is lowercased and trimmed while typed, and the username is only trimmed, so its
    // case is kept. The password gets no filter, so spaces in it are preserved.
    editTextUsername.setFilters(new InputFilter[]{new com.dalnono.pronto.util.text.InputFilter.Trimmed()});

    // The saved state is applied before the listener is attached, so restoring it cannot write the
    // same value back to CredentialsKeeper.
    rememberMeCheckBox.setChecked(rememberMe);
    rememberMeCheckBox.setCheckStateImageResources(R.drawable.checkbox_blue_checked, R.drawable.checkbox_blue_unchecked);
    rememberMeCheckBox.setOnCheckChangeListener(checkChangeListener);
    updateSignInButton();
  }

  @Override
  protected void onSoftKeyboardStateChanged(boolean opened) {
    notifyKeyboardState(opened);
  }

  private void notifyKeyboardState(boolean opened) {
    // With the keyboard open, the recover button and welcome image are hidden and the small logo
    // is shown; closing it restores them and the medium logo. The debug button is hidden in both
    // states.
    buttonDebugUsers.setVisibility(View.GONE);
    buttonRecoverPassword.setVisibility(opened ? View.GONE : View.VISIBLE);
    prontoLogoImage.setImageResource(opened ? R.drawable.pronto_small_logo : R.drawable.pronto_medium_logo);
    welcomeImage.setVisibility(opened ? View.GONE : View.VISIBLE);
    updateSignInButton();
  }

  /**
   * Update 'Sign In' button state.
   */
  private void updateSignInButton() {
    // Enabled only if the host passes Validator.isValidHost, the username has a non-whitespace
    // character, and the password is non-empty. For example, username "  " fails after trimming,
    // while password " " passes. Both the background color and the enabled flag follow the result.
    boolean enabled;
    String host = editTextHostAddress.getText().toString();
    String username = editTextUsername.getText().toString();
    String password = editTextPassword.getText().toString();

    enabled = Validator.isValidHost(host) && isValidUsername(username) && isValidPassword(password);
    int colorResId = enabled ? R.color.sign_in_active_color : R.color.sign_in_disabled_color;
    int color = ContextCompat.getColor(getContext(), colorResId);
    buttonSignIn.setBackgroundColor(color);
    buttonSignIn.setEnabled(enabled);
  }

  private boolean isValidUsername(String username) {
    // Trimming makes a username made only of whitespace count as empty.
    return !TextUtils.isEmpty(username.trim());
  }

  private boolean isValidPassword(String password) {
    // Any character counts here, including spaces, so the password is not trimmed.
    return !TextUtils.isEmpty(password);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @OnClick(R.id.button_sign_in)
  protected void onSignInButtonClick() {
    // Without network no login request is made, and only the no-network dialog is shown.
    if (Utils.isNetworkAvailable(getActivity())) {
      // Only the host is normalized here with trim and lowercase; the username and password are
      // sent exactly as entered.
      String host = editTextHostAddress.getText().toString().trim().toLowerCase();
      String username = editTextUsername.getText().toString();
      String password = editTextPassword.getText().toString();
      boolean rememberUser = rememberMeCheckBox.isChecked();
      // The result comes back later through onLoginComplete, which is where the progress dialog
      // shown next gets dismissed.
      getService().login(host, username, password, rememberUser);
      showProgressDialog(R.string.progress_dialog_wait);
      Utils.hideKeyboard(getActivity());

    } else {
      showNoNetworkDialog(null);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginComplete(LoginResultEvent event) {
    // The progress dialog is dismissed for both success and failure.
    hideProgressDialog();
    if (event.success) {
      Timber.d("Authorization success");
      clearStackAndShowFragment(new HomeFragment());
    } else {
      Timber.d("Authorization failed: %s", event.errorMessage);
      String title = getString(R.string.title_authorization_failed);
      String message = getString(R.string.message_authorization_failed);
      // A non-empty server message replaces the default text; a null or empty one keeps the
      // generic message.
      if (!TextUtils.isEmpty(event.errorMessage)) {
        message = event.errorMessage;
      }
      // Stored credentials are cleared on every failed login, not only on some error types.
      CredentialsKeeper.clear(getActivity());
      showOkDialog(title, message, null);
    }
  }

  @OnClick(R.id.button_recover_password)
  protected void onRecoverPasswordButtonClick() {
    showFragment(new RecoverPasswordFragment());
  }
}
