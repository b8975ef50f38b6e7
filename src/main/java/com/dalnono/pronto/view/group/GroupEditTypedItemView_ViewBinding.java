/*
 * Wires a GroupEditTypedItemView's icon, EditText, Spinner and remove button to a source view.
 * Remove clicks go to onSelfRemoveClick through a ButterKnife debouncing listener. unbind clears
 * the fields and that click listener, so after it the remove button no longer reaches the row.
 */
package com.dalnono.pronto.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GroupEditTypedItemView_ViewBinding implements Unbinder {
  private GroupEditTypedItemView target;

  /**
   * Held apart from target.selfRemove so unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View selfRemoveView;

  @UiThread
  public GroupEditTypedItemView_ViewBinding(GroupEditTypedItemView target) {
    this(target, target);
  }

  @UiThread
  public GroupEditTypedItemView_ViewBinding(final GroupEditTypedItemView target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'iconImageView'", ImageView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.edit_text_view, "field 'editTextView'", EditText.class);
    target.editType = Utils.findRequiredViewAsType(source, R.id.edit_type, "field 'editType'", Spinner.class);
    // One lookup serves both the field and the click method, as the message says. castView then
    // checks that the view is an ImageView.
    View view = Utils.findRequiredView(source, R.id.self_remove, "field 'selfRemove' and method 'onSelfRemoveClick'");
    target.selfRemove = Utils.castView(view, R.id.self_remove, "field 'selfRemove'", ImageView.class);
    selfRemoveView = view;
    // The debouncing listener ignores a tap that arrives right after another one, so quick
    // repeated taps reach onSelfRemoveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelfRemoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEditTypedItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.editTextView = null;
    target.editType = null;
    target.selfRemove = null;

    // Detaching the listener drops its reference to the target row.
    selfRemoveView.setOnClickListener(null);
    selfRemoveView = null;
  }
}
