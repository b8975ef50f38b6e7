/*
 * Binds ChatToolbar's five view fields and wires four clickable views (back, phone call, menu and
 * alert) to the toolbar's handlers through debouncing listeners. The alert button has no field on
 * the toolbar and is looked up only to receive its listener. Each clickable view is also held
 * here, so unbind can detach its listener after nulling the toolbar's fields.
 */
package com.dalnono.pronto.view.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class ChatToolbar_ViewBinding implements Unbinder {
  /**
   * Set until unbind; a null value means the bindings were already cleared.
   */
  private ChatToolbar target;

  private View backButtonView;

  private View phoneCallButtonView;

  private View menuButtonView;

  private View alertButtonView;

  @UiThread
  public ChatToolbar_ViewBinding(ChatToolbar target) {
    this(target, target);
  }

  @UiThread
  public ChatToolbar_ViewBinding(final ChatToolbar target, View source) {
    this.target = target;

    // Holds each clickable view in turn while its field and listener are set.
    View view;
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'arrowBackButton' and method 'onBackButtonClick'");
    target.arrowBackButton = view;
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    target.majorTextView = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'majorTextView'", TextView.class);
    target.minorTextView = Utils.findRequiredViewAsType(source, R.id.minor_title_text, "field 'minorTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone_call_button, "field 'phoneCallButton' and method 'onPhoneButtonClick'");
    target.phoneCallButton = view;
    phoneCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_button, "field 'menuButton' and method 'onMenuButtonClick'");
    target.menuButton = view;
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuButtonClick();
      }
    });
    // Looked up only for its click method; the description names no field because the toolbar
    // keeps no reference to it.
    view = Utils.findRequiredView(source, R.id.alert_button, "method 'onAlertButtonClick'");
    alertButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatToolbar target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrowBackButton = null;
    target.majorTextView = null;
    target.minorTextView = null;
    target.phoneCallButton = null;
    target.menuButton = null;

    // Detaches listeners through the views held here, since the toolbar's references are null by
    // now; the alert view is held only for this step.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    phoneCallButtonView.setOnClickListener(null);
    phoneCallButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    alertButtonView.setOnClickListener(null);
    alertButtonView = null;
  }
}
