/*
 * Connects MyProfileFragment to its layout. The constructor finds each required view in source,
 * stores it in the matching field of target, and gives the five clickable views
 * DebouncingOnClickListener wrappers that call the fragment's @OnClick methods. unbind reverses
 * this by nulling every field and removing every listener, and it throws if it is called a second
 * time. The ids and field names here must stay in step with the @BindView and @OnClick annotations
 * in MyProfileFragment.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.RoundImageView;

public class MyProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is also how unbind detects that it has already run.
   */
  private MyProfileFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View dottedButtonView;
  private View backButtonView;
  private View answerphoneLayoutView;
  private View statusButtonView;
  private View settingsButtonView;

  @UiThread
  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or has the wrong type; the
    // quoted text names the field in that error.
    target.myProfileGeneralTitle = Utils.findRequiredViewAsType(source, R.id.my_profile_general_title, "field 'myProfileGeneralTitle'", TextView.class);
    target.myProfilePresenceTitle = Utils.findRequiredViewAsType(source, R.id.my_profile_presence_title, "field 'myProfilePresenceTitle'", TextView.class);
    target.myProfileSettingsTitle = Utils.findRequiredViewAsType(source, R.id.my_profile_settings_title, "field 'myProfileSettingsTitle'", TextView.class);
    target.myPresenceTextView = Utils.findRequiredViewAsType(source, R.id.my_presence_text, "field 'myPresenceTextView'", TextView.class);
    target.blurBackgroundImage = Utils.findRequiredViewAsType(source, R.id.avatar_blur_background, "field 'blurBackgroundImage'", ImageView.class);
    target.myAvatarView = Utils.findRequiredViewAsType(source, R.id.my_avatar_image, "field 'myAvatarView'", RoundImageView.class);
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.my_full_name_text, "field 'fullNameTextView'", TextView.class);
    target.itemPresenceTextView = Utils.findRequiredViewAsType(source, R.id.presence_text, "field 'itemPresenceTextView'", TextView.class);
    target.itemPresenceIcon = Utils.findRequiredViewAsType(source, R.id.presence_icon, "field 'itemPresenceIcon'", ImageView.class);
    target.sslState = Utils.findRequiredViewAsType(source, R.id.ssl_state, "field 'sslState'", TextView.class);
    View view;
    // The dotted menu view is both a field and a click target, so it is found once and then cast
    // for the field; its listener passes the clicked view on, and onPopupMenuClic anchors the
    // popup to it.
    view = Utils.findRequiredView(source, R.id.dotted_menu_button, "field 'dottedButton' and method 'onPopupMenuClic'");
    target.dottedButton = Utils.castView(view, R.id.dotted_menu_button, "field 'dottedButton'", ImageView.class);
    dottedButtonView = view;
    // The debouncing wrapper drops a click that arrives before it re-enables, so a quick double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPopupMenuClic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = Utils.castView(view, R.id.arrow_back_button, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // The answerphone layout gets only a click handler; no field in the fragment holds it.
    view = Utils.findRequiredView(source, R.id.answerphone_layout, "method 'onAnswerphoneItemClick'");
    answerphoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerphoneItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_item_status, "method 'onStatusItemClick'");
    statusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_item_settings, "method 'onSettingsClick'");
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileFragment target = this.target;
    // A second unbind fails here instead of hitting a null view below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the bindings count as released even before the fields below are nulled.
    this.target = null;

    target.myProfileGeneralTitle = null;
    target.myProfilePresenceTitle = null;
    target.myProfileSettingsTitle = null;
    target.myPresenceTextView = null;
    target.blurBackgroundImage = null;
    target.myAvatarView = null;
    target.fullNameTextView = null;
    target.itemPresenceTextView = null;
    target.itemPresenceIcon = null;
    target.sslState = null;
    target.dottedButton = null;
    target.backButton = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment referenced after unbind.
    dottedButtonView.setOnClickListener(null);
    dottedButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    answerphoneLayoutView.setOnClickListener(null);
    answerphoneLayoutView = null;
    statusButtonView.setOnClickListener(null);
    statusButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
  }
}
