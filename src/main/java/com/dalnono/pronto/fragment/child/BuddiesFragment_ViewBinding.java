/*
 * Connects BuddiesFragment's view fields to the views in a given layout and later clears them. The
 * constructor looks up each id and fails if a view is missing or has another type. unbind sets the
 * same fields to null and throws if it is called a second time.
 */
package com.dalnono.pronto.fragment.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.ContactRequestView;
import com.dalnono.pronto.view.ContextToolbar;
import com.dalnono.pronto.view.SelectorView;

public class BuddiesFragment_ViewBinding implements Unbinder {
  private BuddiesFragment target;

  @UiThread
  public BuddiesFragment_ViewBinding(BuddiesFragment target, View source) {
    this.target = target;

    // The field name in each lookup appears in the error raised when that view cannot be bound.
    target.selectorView = Utils.findRequiredViewAsType(source, R.id.selector_view, "field 'selectorView'", SelectorView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.general_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingProgressView = Utils.findRequiredView(source, R.id.general_progress_layout, "field 'loadingProgressView'");
    target.contactRequestView = Utils.findRequiredViewAsType(source, R.id.contact_request_view, "field 'contactRequestView'", ContactRequestView.class);
    target.contextToolbar = Utils.findRequiredViewAsType(source, R.id.context_toolbar, "field 'contextToolbar'", ContextToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddiesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the null check above.
    this.target = null;

    target.selectorView = null;
    target.recyclerView = null;
    target.loadingProgressView = null;
    target.contactRequestView = null;
    target.contextToolbar = null;
  }
}
