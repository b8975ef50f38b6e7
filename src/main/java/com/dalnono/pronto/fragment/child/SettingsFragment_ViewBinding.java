/*
 * Connects SettingsFragment's annotated view fields to views in a given root and attaches click
 * handlers for its four click methods; unbind undoes both. Each lookup throws when the id is
 * missing or the view has the wrong type, so the layout must contain every id used here. The four
 * click views are kept in fields so unbind can detach their listeners.
 */
package com.dalnono.pronto.fragment.child;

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

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind and used there to detect a second call.
   */
  private SettingsFragment target;

  private View view2131755241;

  private View view2131755273;

  private View view2131755276;

  private View view2131755280;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.myProfileGeneralTitle = Utils.findRequiredViewAsType(source, R.id.my_profile_general_title, "field 'myProfileGeneralTitle'", TextView.class);
    target.myProfilePresenceTitle = Utils.findRequiredViewAsType(source, R.id.my_profile_presence_title, "field 'myProfilePresenceTitle'", TextView.class);
    target.myProfileSettingsTitle = Utils.findRequiredViewAsType(source, R.id.my_profile_settings_title, "field 'myProfileSettingsTitle'", TextView.class);
    target.myPresenceTextView = Utils.findRequiredViewAsType(source, R.id.my_presence_text, "field 'myPresenceTextView'", TextView.class);
    target.blurBackgroundImage = Utils.findRequiredViewAsType(source, R.id.avatar_blur_background, "field 'blurBackgroundImage'", ImageView.class);
    target.myAvatarView = Utils.findRequiredViewAsType(source, R.id.my_avatar_image, "field 'myAvatarView'", RoundImageView.class);
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.my_full_name_text, "field 'fullNameTextView'", TextView.class);
    target.itemPresenceTextView = Utils.findRequiredViewAsType(source, R.id.presence_text, "field 'itemPresenceTextView'", TextView.class);
    target.itemPresenceIcon = Utils.findRequiredViewAsType(source, R.id.presence_icon, "field 'itemPresenceIcon'", ImageView.class);
    target.buildVersionTextView = Utils.findRequiredViewAsType(source, R.id.build_version_text_view, "field 'buildVersionTextView'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.arrow_back_button, "field 'backButton'", ImageView.class);
    target.sslState = Utils.findRequiredViewAsType(source, R.id.ssl_state, "field 'sslState'", TextView.class);
    // The dots button is both a field and a click target, so it is looked up once, cast for the
    // field and then given the listener.
    view = Utils.findRequiredView(source, R.id.dotted_menu_button, "field 'dottedButton' and method 'onPopupMenuClick'");
    target.dottedButton = Utils.castView(view, R.id.dotted_menu_button, "field 'dottedButton'", ImageView.class);
    view2131755241 = view;
    // Each DebouncingOnClickListener forwards to the fragment method named in its lookup
    // description.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPopupMenuClick(p0);
      }
    });
    // The answerphone row has no field, only a click handler, so the view is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.answerphone_layout, "method 'onAnswerphoneItemClick'");
    view2131755273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerphoneItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_item_status, "method 'onStatusItemClick'");
    view2131755276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_item_settings, "method 'onSettingsClick'");
    view2131755280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  /**
   * Throws IllegalStateException when called a second time, because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to the destroyed view tree.
    target.myProfileGeneralTitle = null;
    target.myProfilePresenceTitle = null;
    target.myProfileSettingsTitle = null;
    target.myPresenceTextView = null;
    target.blurBackgroundImage = null;
    target.myAvatarView = null;
    target.fullNameTextView = null;
    target.itemPresenceTextView = null;
    target.itemPresenceIcon = null;
    target.buildVersionTextView = null;
    target.backButton = null;
    target.sslState = null;
    target.dottedButton = null;

    // Removing the listeners ends the views' references to the fragment held by the anonymous
    // listeners.
    view2131755241.setOnClickListener(null);
    view2131755241 = null;
    view2131755273.setOnClickListener(null);
    view2131755273 = null;
    view2131755276.setOnClickListener(null);
    view2131755276 = null;
    view2131755280.setOnClickListener(null);
    view2131755280 = null;
  }
}
