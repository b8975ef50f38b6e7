/*
 * Binds the fragment's requestsListView to the ListView with id requests_list_view under the given
 * root, failing if it is missing or of another type. unbind nulls that field once and throws on a
 * second call.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class ContactRequestsFragment_ViewBinding implements Unbinder {
  private ContactRequestsFragment target;

  @UiThread
  public ContactRequestsFragment_ViewBinding(ContactRequestsFragment target, View source) {
    this.target = target;

    target.requestsListView = Utils.findRequiredViewAsType(source, R.id.requests_list_view, "field 'requestsListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactRequestsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestsListView = null;
  }
}
