/*
 * Binds GroupView's five view fields to their layout ids and clears them again on unbind. Each
 * lookup goes through ButterKnife's required-view helpers, which fail with the given field
 * description when an id is absent or has the wrong type.
 */
package com.dalnono.pronto.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GroupView_ViewBinding implements Unbinder {
  private GroupView target;

  @UiThread
  public GroupView_ViewBinding(GroupView target) {
    // Uses the target itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public GroupView_ViewBinding(GroupView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTextView'", TextView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", LinearLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.topGroupDivider = Utils.findRequiredView(source, R.id.top_group_divider, "field 'topGroupDivider'");
    target.bottomGroupDivider = Utils.findRequiredView(source, R.id.bottom_group_divider, "field 'bottomGroupDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupView target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.containerLayout = null;
    target.divider = null;
    target.topGroupDivider = null;
    target.bottomGroupDivider = null;
  }
}
