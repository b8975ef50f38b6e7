/*
 * Wires a ConferenceParticipantsToolbar to its views with ButterKnife. The constructor looks up
 * each annotated view by id in source, casts it where a specific type is needed, and attaches
 * click listeners for the back and menu buttons. unbind reverses this by clearing every field and
 * listener, and may run only once per binding. The back and menu views are also kept here, so
 * their listeners can be removed after the toolbar's own fields are cleared.
 */
package com.dalnono.pronto.view.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class ConferenceParticipantsToolbar_ViewBinding implements Unbinder {
  private ConferenceParticipantsToolbar target;

  /**
   * Held separately from target so that unbind can still reach this view to clear its listener.
   */
  private View backButtonView;

  private View menuButtonView;

  @UiThread
  public ConferenceParticipantsToolbar_ViewBinding(ConferenceParticipantsToolbar target) {
    // Uses the toolbar itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public ConferenceParticipantsToolbar_ViewBinding(final ConferenceParticipantsToolbar target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description when the id is missing from
    // source.
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsContainer'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.minor_title_text, "field 'subtitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'backButton' and method 'onBackButtonClick'");
    // castView checks that the view is an ImageView; the raw view is kept below for listener
    // cleanup.
    target.backButton = Utils.castView(view, R.id.arrow_back_button, "field 'backButton'", ImageView.class);
    backButtonView = view;
    // Clicks go through ButterKnife's debouncing listener, which forwards to doClick and then to
    // the toolbar's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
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
    target.verticalDivider = Utils.findRequiredView(source, R.id.vertical_divider, "field 'verticalDivider'");
    target.controlsLayout = Utils.findRequiredView(source, R.id.controls_layout, "field 'controlsLayout'");
    target.muteButton = Utils.findRequiredView(source, R.id.mute_button, "field 'muteButton'");
    target.hangupButton = Utils.findRequiredView(source, R.id.hangup_button, "field 'hangupButton'");
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceParticipantsToolbar target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the toolbar.
    this.target = null;

    target.rootLayout = null;
    target.buttonsContainer = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.backButton = null;
    target.menuButton = null;
    target.verticalDivider = null;
    target.controlsLayout = null;
    target.muteButton = null;
    target.hangupButton = null;
    target.amountTextView = null;

    // The listeners attached in the constructor are detached here, so these views stop calling
    // into the toolbar.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
  }
}
