/*
 * Links a GroupEditItemView's iconImageView and editTextView fields to the item_icon and
 * edit_text_view children of a source view, and nulls them on unbind. GroupEditItemView's
 * ButterKnife.bind call leads here.
 */
package com.dalnono.pronto.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GroupEditItemView_ViewBinding implements Unbinder {
  private GroupEditItemView target;

  @UiThread
  public GroupEditItemView_ViewBinding(GroupEditItemView target) {
    this(target, target);
  }

  @UiThread
  public GroupEditItemView_ViewBinding(GroupEditItemView target, View source) {
    this.target = target;

    // Either lookup throws if the inflated layout lacks the id or holds another view type, and the
    // field names in the message strings show which one failed.
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'iconImageView'", ImageView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.edit_text_view, "field 'editTextView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEditItemView target = this.target;
    // A second unbind fails here, since the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.editTextView = null;
  }
}
