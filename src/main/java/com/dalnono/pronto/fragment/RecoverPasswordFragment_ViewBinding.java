/*
 * Butter Knife Unbinder that wires the recover-password button to the fragment's
 * onRecoverPasswordButtonClick through a debouncing listener, and removes that listener on unbind.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class RecoverPasswordFragment_ViewBinding implements Unbinder {
  private RecoverPasswordFragment target;

  /**
   * Kept so that unbind can detach the listener from the same view.
   */
  private View recoverPasswordButtonView;

  @UiThread
  public RecoverPasswordFragment_ViewBinding(final RecoverPasswordFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_recover_password, "method 'onRecoverPasswordButtonClick'");
    recoverPasswordButtonView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so one burst triggers a single recovery
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecoverPasswordButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding can be released only once; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    recoverPasswordButtonView.setOnClickListener(null);
    recoverPasswordButtonView = null;
  }
}
