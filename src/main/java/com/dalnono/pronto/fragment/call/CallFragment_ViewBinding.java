/*
 * Binds CallFragment's view fields from the inflated layout and wires the answer, video answer,
 * dismiss and hide views to the fragment's click methods; unbind undoes all of it. Each required
 * lookup throws if its id is missing or has the wrong view type, so the layout must contain every
 * one of these views.
 */
package com.dalnono.pronto.fragment.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.CallControlView;
import com.dalnono.pronto.view.DialpadView;

public class CallFragment_ViewBinding implements Unbinder {
  private CallFragment target;

  /**
   * The four clickable views are kept here so that unbind can detach their listeners after the
   * fragment's fields have been nulled.
   */
  private View view2131755199;

  private View view2131755201;

  private View view2131755196;

  private View view2131755203;

  @UiThread
  public CallFragment_ViewBinding(final CallFragment target, View source) {
    this.target = target;

    View view;
    target.dismissTextView = Utils.findRequiredViewAsType(source, R.id.dismiss_text_view, "field 'dismissTextView'", TextView.class);
    target.acceptTextView = Utils.findRequiredViewAsType(source, R.id.accept_text_view, "field 'acceptTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'titleTextView'", TextView.class);
    target.jidTextView = Utils.findRequiredViewAsType(source, R.id.jid, "field 'jidTextView'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.answer, "field 'answer' and method 'onCallPickupInvoked'");
    target.answer = view;
    view2131755199 = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so answer, dismiss
    // and hide each fire once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallPickupInvoked();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_answer, "field 'videoAnswer' and method 'onVideoCallPickupInvoked'");
    target.videoAnswer = view;
    view2131755201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallPickupInvoked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onCallEndInvoked'");
    target.dismiss = view;
    view2131755196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallEndInvoked();
      }
    });
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    view = Utils.findRequiredView(source, R.id.hide, "field 'hide' and method 'onHideClick'");
    // Looked up as a plain View for the click listener, then cast to TextView for the field.
    target.hide = Utils.castView(view, R.id.hide, "field 'hide'", TextView.class);
    view2131755203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideClick();
      }
    });
    target.callControls = Utils.findRequiredViewAsType(source, R.id.call_control, "field 'callControls'", CallControlView.class);
    target.dialpad = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpad'", DialpadView.class);
    target.bigStatus = Utils.findRequiredViewAsType(source, R.id.big_status, "field 'bigStatus'", TextView.class);
  }

  /**
   * A second call throws. Otherwise it nulls every bound field so the fragment keeps no views
   * after destruction, then removes the click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    CallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dismissTextView = null;
    target.acceptTextView = null;
    target.titleTextView = null;
    target.jidTextView = null;
    target.status = null;
    target.avatar = null;
    target.answer = null;
    target.videoAnswer = null;
    target.dismiss = null;
    target.divider = null;
    target.hide = null;
    target.callControls = null;
    target.dialpad = null;
    target.bigStatus = null;

    view2131755199.setOnClickListener(null);
    view2131755199 = null;
    view2131755201.setOnClickListener(null);
    view2131755201 = null;
    view2131755196.setOnClickListener(null);
    view2131755196 = null;
    view2131755203.setOnClickListener(null);
    view2131755203 = null;
  }
}
