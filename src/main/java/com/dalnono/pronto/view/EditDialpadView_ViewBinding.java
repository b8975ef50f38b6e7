/*
 * ButterKnife binding for EditDialpadView. It finds the required views in source, assigns them to
 * the target's peer, dialpadView and openHwKb fields, and wires the toggle click and the backspace
 * click and long click to the target's handlers. Clicks go through DebouncingOnClickListener,
 * which drops a click that comes too soon after another. unbind clears those fields and listeners,
 * and throws if called a second time.
 */
package com.dalnono.pronto.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class EditDialpadView_ViewBinding implements Unbinder {
  private EditDialpadView target;

  private View openHwKbView;

  private View backspaceView;

  @UiThread
  public EditDialpadView_ViewBinding(EditDialpadView target) {
    // The target view itself is used as the root to search for child views.
    this(target, target);
  }

  @UiThread
  public EditDialpadView_ViewBinding(final EditDialpadView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the view is
    // missing or has the wrong type.
    target.peer = Utils.findRequiredViewAsType(source, R.id.peer, "field 'peer'", ManagedEditTextView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    // One lookup serves both as the openHwKb field and as the click source, so the view is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.open_hw_kb, "field 'openHwKb' and method 'onToggleKbClick'");
    target.openHwKb = Utils.castView(view, R.id.open_hw_kb, "field 'openHwKb'", TextView.class);
    openHwKbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleKbClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backspace, "method 'onBackspacePressed' and method 'onBackspaceHeld'");
    backspaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackspacePressed();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's result is returned directly; onBackspaceHeld returns true, so the long
        // press is consumed.
        return target.onBackspaceHeld();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDialpadView target = this.target;
    // target is nulled below, so a second unbind fails here instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.peer = null;
    target.dialpadView = null;
    target.openHwKb = null;

    openHwKbView.setOnClickListener(null);
    openHwKbView = null;
    backspaceView.setOnClickListener(null);
    backspaceView.setOnLongClickListener(null);
    backspaceView = null;
  }
}
