/*
 * Wires AddParticipantsFragment to its inflated view tree through ButterKnife's Unbinder: the
 * constructor copies one looked-up view into the fragment, and unbind drops that view and this
 * binding's hold on the fragment.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

/**
 * Binds listView when constructed. unbind clears it and may run only once.
 */
public class AddParticipantsFragment_ViewBinding implements Unbinder {
  private AddParticipantsFragment target;

  @UiThread
  public AddParticipantsFragment_ViewBinding(AddParticipantsFragment target, View source) {
    this.target = target;

    // Throws at once if source has no add_participants_list_view or that view is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.add_participants_list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddParticipantsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
