/*
 * Wires ParticipantsFragment to its inflated view tree through ButterKnife's Unbinder: the
 * constructor copies one looked-up view into the fragment, and unbind drops that view and this
 * binding's hold on the fragment.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

/**
 * Binds recyclerView when constructed. unbind clears it and may run only once.
 */
public class ParticipantsFragment_ViewBinding implements Unbinder {
  private ParticipantsFragment target;

  @UiThread
  public ParticipantsFragment_ViewBinding(ParticipantsFragment target, View source) {
    this.target = target;

    // Throws at once if participants_recycler_view is missing from source or is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.participants_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
