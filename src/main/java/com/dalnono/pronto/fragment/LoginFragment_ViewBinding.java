/*
 * Binds LoginFragment's ten view fields from its inflated layout. It also wires debounced clicks
 * on the sign-in and recover-password views to the fragment's handlers. Only those two clickable
 * views are kept here, so unbind can remove their listeners. unbind nulls all ten fragment fields
 * and throws if it has already run.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a second unbind sees null and throws.
   */
  private LoginFragment target;

  private View view2131755146;

  private View view2131755144;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the ID is missing or the view has a different type, so the
    // layout must supply each of these with the expected class.
    target.editTextHostAddress = Utils.findRequiredViewAsType(source, R.id.edittext_host_address, "field 'editTextHostAddress'", EditText.class);
    target.editTextUsername = Utils.findRequiredViewAsType(source, R.id.edittext_username, "field 'editTextUsername'", EditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'editTextPassword'", EditText.class);
    // Lookup and cast are separate steps: the uncast view receives the click listener and is kept
    // for unbind, while the field gets the TextView cast.
    view = Utils.findRequiredView(source, R.id.button_sign_in, "field 'buttonSignIn' and method 'onSignInButtonClick'");
    target.buttonSignIn = Utils.castView(view, R.id.button_sign_in, "field 'buttonSignIn'", TextView.class);
    view2131755146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_recover_password, "field 'buttonRecoverPassword' and method 'onRecoverPasswordButtonClick'");
    // Stored without a cast because the fragment field is declared as View.
    target.buttonRecoverPassword = view;
    view2131755144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecoverPasswordButtonClick();
      }
    });
    target.welcomeImage = Utils.findRequiredView(source, R.id.welcome_image, "field 'welcomeImage'");
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.build_version_text_view, "field 'versionTextView'", TextView.class);
    target.prontoLogoImage = Utils.findRequiredViewAsType(source, R.id.pronto_logo_image, "field 'prontoLogoImage'", ImageView.class);
    target.rememberMeCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_remember_me, "field 'rememberMeCheckBox'", CheckBox.class);
    target.buttonDebugUsers = Utils.findRequiredViewAsType(source, R.id.button_debug_users, "field 'buttonDebugUsers'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above instead of clearing again.
    this.target = null;

    target.editTextHostAddress = null;
    target.editTextUsername = null;
    target.editTextPassword = null;
    target.buttonSignIn = null;
    target.buttonRecoverPassword = null;
    target.welcomeImage = null;
    target.versionTextView = null;
    target.prontoLogoImage = null;
    target.rememberMeCheckBox = null;
    target.buttonDebugUsers = null;

    // Listeners are removed through these stored references, because the fragment's own fields
    // were already nulled above.
    view2131755146.setOnClickListener(null);
    view2131755146 = null;
    view2131755144.setOnClickListener(null);
    view2131755144 = null;
  }
}
