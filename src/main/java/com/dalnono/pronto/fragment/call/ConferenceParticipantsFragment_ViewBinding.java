/*
 * Wires ConferenceParticipantsFragment to its inflated view tree through ButterKnife's Unbinder:
 * the constructor looks up two views in source and stores them on the fragment, and unbind nulls
 * both fields and its own target.
 */
package com.dalnono.pronto.fragment.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.toolbar.ConferenceParticipantsToolbar;

/**
 * Binds the toolbar and the participants list when constructed. unbind clears them and may run
 * only once.
 */
public class ConferenceParticipantsFragment_ViewBinding implements Unbinder {
  private ConferenceParticipantsFragment target;

  @UiThread
  public ConferenceParticipantsFragment_ViewBinding(ConferenceParticipantsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or the view has another type, so a layout
    // lacking either view fails here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConferenceParticipantsToolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.participants_list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceParticipantsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listView = null;
  }
}
