/*
 * Binds a GroupButtonView's icon and text fields to child views of a source view through
 * ButterKnife lookups, and clears them again in unbind. A lookup throws when the id is missing or
 * holds another view type.
 */
package com.dalnono.pronto.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GroupButtonView_ViewBinding implements Unbinder {
  private GroupButtonView target;

  @UiThread
  public GroupButtonView_ViewBinding(GroupButtonView target) {
    // Uses the view itself as the root for the lookups, so its children must already be inflated.
    this(target, target);
  }

  @UiThread
  public GroupButtonView_ViewBinding(GroupButtonView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.button_icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupButtonView target = this.target;
    // A second unbind fails here, because the first call nulls the target reference before it
    // clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
  }
}
