/*
 * Connects DialerFragment to its views and later disconnects it. The constructor finds the call,
 * chat, empty-conference, dial pad and video buttons by id. It fills the fields that exist and
 * attaches debounced click listeners to the four buttons. unbind nulls the fields, removes the
 * listeners and may run only once.
 */
package com.dalnono.pronto.fragment.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.EditDialpadView;

public class DialerFragment_ViewBinding implements Unbinder {
  private DialerFragment target;

  /**
   * The four button references are kept so unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View callButtonRef;

  private View chatButtonRef;

  private View emptyConferenceRef;

  private View videoCallButtonRef;

  @UiThread
  public DialerFragment_ViewBinding(final DialerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.call, "field 'callButton' and method 'onCallClick'");
    target.callButton = Utils.castView(view, R.id.call, "field 'callButton'", ImageView.class);
    callButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat, "field 'chatButton' and method 'onChatClick'");
    // The chat and empty-conference fields are plain View types, so no cast is needed.
    target.chatButton = view;
    chatButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_conference, "field 'emptyConferenceButton' and method 'onEmptyConferenceClick'");
    target.emptyConferenceButton = view;
    emptyConferenceRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyConferenceClick();
      }
    });
    // The dial pad gets a field but no click listener.
    target.editDialpadView = Utils.findRequiredViewAsType(source, R.id.edit_dialpad, "field 'editDialpadView'", EditDialpadView.class);
    // The video button has a click method but no field, so unbind only clears its listener.
    view = Utils.findRequiredView(source, R.id.video_call, "method 'onVideoCallClick'");
    videoCallButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerFragment target = this.target;
    // A second call to unbind fails here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callButton = null;
    target.chatButton = null;
    target.emptyConferenceButton = null;
    target.editDialpadView = null;

    // Clearing each listener drops the view's reference to the anonymous class, which holds the
    // fragment.
    callButtonRef.setOnClickListener(null);
    callButtonRef = null;
    chatButtonRef.setOnClickListener(null);
    chatButtonRef = null;
    emptyConferenceRef.setOnClickListener(null);
    emptyConferenceRef = null;
    videoCallButtonRef.setOnClickListener(null);
    videoCallButtonRef = null;
  }
}
