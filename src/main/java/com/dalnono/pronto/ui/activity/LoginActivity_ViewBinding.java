/*
 * Connects LoginActivity's annotated fields and handlers to the views of its layout, and undoes
 * that later. The constructor looks each view up by id in the source view, casts it to the field's
 * type and stores it on the activity. The three EditTexts get text watchers that call
 * onInputTextChanged, and the sign-in and debug buttons get debounced click listeners. References
 * to the views that carry listeners are kept, so unbind can null every activity field and then
 * detach exactly those listeners. unbind may run only once; a second call throws.
 */
package com.dalnono.pronto.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.CheckBox;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * Views that received a listener, each kept with its text watcher where it has one, so unbind
   * can remove exactly those listeners.
   */
  private View view2131755139;
  private TextWatcher view2131755139TextWatcher;
  private View view2131755140;
  private TextWatcher view2131755140TextWatcher;
  private View view2131755141;
  private TextWatcher view2131755141TextWatcher;
  private View view2131755146;
  private View view2131755145;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, which holds the content set by setContentView; before
    // that, the required lookups would throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the field and method names in its
    // message. castView fails if the view is not an EditText.
    view = Utils.findRequiredView(source, R.id.edittext_host_address, "field 'editTextHostAddress' and method 'onInputTextChanged'");
    target.editTextHostAddress = Utils.castView(view, R.id.edittext_host_address, "field 'editTextHostAddress'", EditText.class);
    view2131755139 = view;
    view2131755139TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755139TextWatcher);
    view = Utils.findRequiredView(source, R.id.edittext_username, "field 'editTextUsername' and method 'onInputTextChanged'");
    target.editTextUsername = Utils.castView(view, R.id.edittext_username, "field 'editTextUsername'", EditText.class);
    view2131755140 = view;
    view2131755140TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755140TextWatcher);
    view = Utils.findRequiredView(source, R.id.edittext_password, "field 'editTextPassword' and method 'onInputTextChanged'");
    target.editTextPassword = Utils.castView(view, R.id.edittext_password, "field 'editTextPassword'", EditText.class);
    view2131755141 = view;
    view2131755141TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755141TextWatcher);
    // Views without listeners are looked up and cast in one step, and no reference to them is kept
    // here.
    target.rememberMeCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_remember_me, "field 'rememberMeCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.button_sign_in, "field 'buttonSignIn' and method 'onSignInClick'");
    target.buttonSignIn = Utils.castView(view, R.id.button_sign_in, "field 'buttonSignIn'", TextView.class);
    view2131755146 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not call
    // onSignInClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    target.buttonRecoverPassword = Utils.findRequiredView(source, R.id.button_recover_password, "field 'buttonRecoverPassword'");
    target.welcomeImage = Utils.findRequiredView(source, R.id.welcome_image, "field 'welcomeImage'");
    target.prontoLogoImage = Utils.findRequiredViewAsType(source, R.id.pronto_logo_image, "field 'prontoLogoImage'", ImageView.class);
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.build_version_text_view, "field 'versionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_debug_users, "field 'debugUsersButton' and method 'onDebugUsersClick'");
    target.debugUsersButton = Utils.castView(view, R.id.button_debug_users, "field 'debugUsersButton'", Button.class);
    view2131755145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDebugUsersClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target was cleared on the first unbind, so a repeated call fails here instead of running
    // against null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after onDestroy.
    target.editTextHostAddress = null;
    target.editTextUsername = null;
    target.editTextPassword = null;
    target.rememberMeCheckBox = null;
    target.buttonSignIn = null;
    target.buttonRecoverPassword = null;
    target.welcomeImage = null;
    target.prontoLogoImage = null;
    target.versionTextView = null;
    target.debugUsersButton = null;

    ((TextView) view2131755139).removeTextChangedListener(view2131755139TextWatcher);
    // Watchers are removed before the references are dropped, because removeTextChangedListener
    // needs the same watcher instance that was added.
    view2131755139TextWatcher = null;
    view2131755139 = null;
    ((TextView) view2131755140).removeTextChangedListener(view2131755140TextWatcher);
    view2131755140TextWatcher = null;
    view2131755140 = null;
    ((TextView) view2131755141).removeTextChangedListener(view2131755141TextWatcher);
    view2131755141TextWatcher = null;
    view2131755141 = null;

    // The anonymous click listeners capture target, so clearing them removes the views' hold on
    // the activity.
    view2131755146.setOnClickListener(null);
    view2131755146 = null;
    view2131755145.setOnClickListener(null);
    view2131755145 = null;
  }
}
