/*
 * Binds SecurityFragment's views and routes clicks on the change-password and send-password
 * buttons to onChangePasswordClick and onSendPasswordClick. Both buttons use
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. The send-password button is not
 * stored on the fragment; it is kept only here so its listener can be removed. unbind nulls every
 * bound field, detaches both click listeners, and may run only once.
 */
package com.dalnono.pronto.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class SecurityFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private SecurityFragment target;

  /**
   * Send-password button, held only so unbind can detach its click listener.
   */
  private View other2131755378;

  private View other2131755375;

  @UiThread
  public SecurityFragment_ViewBinding(final SecurityFragment target, View source) {
    this.target = target;

    target.securityChangePasswordTitle = Utils.findRequiredViewAsType(source, R.id.security_change_password_title, "field 'securityChangePasswordTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_change_password, "field 'buttonChangePassword' and method 'onChangePasswordClick'");
    target.buttonChangePassword = Utils.castView(view, R.id.button_change_password, "field 'buttonChangePassword'", Button.class);
    other2131755375 = view;
    // Debouncing keeps a quick double tap from starting two password change requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
    target.editCurrentPassword = Utils.findRequiredViewAsType(source, R.id.edit_current_password, "field 'editCurrentPassword'", EditText.class);
    target.editNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'editNewPassword'", EditText.class);
    target.editRetypePassword = Utils.findRequiredViewAsType(source, R.id.edit_retype_password, "field 'editRetypePassword'", EditText.class);
    target.labelCurrentPassword = Utils.findRequiredViewAsType(source, R.id.label_current_password, "field 'labelCurrentPassword'", TextInputLayout.class);
    target.labelNewPassword = Utils.findRequiredViewAsType(source, R.id.label_new_password, "field 'labelNewPassword'", TextInputLayout.class);
    target.labelRetypePassword = Utils.findRequiredViewAsType(source, R.id.label_retype_password, "field 'labelRetypePassword'", TextInputLayout.class);
    target.editMail = Utils.findRequiredViewAsType(source, R.id.edit_mail, "field 'editMail'", EditText.class);
    target.labelMail = Utils.findRequiredViewAsType(source, R.id.label_mail, "field 'labelMail'", TextInputLayout.class);
    // No field receives this view, so the failure message names only the handler.
    view = Utils.findRequiredView(source, R.id.button_send_password, "method 'onSendPasswordClick'");
    other2131755378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityFragment target = this.target;
    // A second unbind fails here instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.securityChangePasswordTitle = null;
    target.buttonChangePassword = null;
    target.editCurrentPassword = null;
    target.editNewPassword = null;
    target.editRetypePassword = null;
    target.labelCurrentPassword = null;
    target.labelNewPassword = null;
    target.labelRetypePassword = null;
    target.editMail = null;
    target.labelMail = null;

    // Removing the listeners leaves the buttons with no reference to the fragment after unbinding.
    other2131755375.setOnClickListener(null);
    other2131755375 = null;
    other2131755378.setOnClickListener(null);
    other2131755378 = null;
  }
}
