/*
 * Wires a GroupTextItemView's icon container, divider, icon, two text views and three call buttons
 * to a source view. Each button's clicks go to onChatButtonClick, onAudioButtonClick or
 * onVideoButtonClick through debouncing listeners. unbind nulls every bound field and detaches the
 * three listeners. A second unbind throws.
 */
package com.dalnono.pronto.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GroupTextItemView_ViewBinding implements Unbinder {
  private GroupTextItemView target;

  /**
   * The clickable views are held here so unbind can detach their listeners after the target's own
   * fields are nulled.
   */
  private View chatButtonView;
  private View audioCallButtonView;
  private View videoCallButtonView;

  @UiThread
  public GroupTextItemView_ViewBinding(GroupTextItemView target) {
    this(target, target);
  }

  @UiThread
  public GroupTextItemView_ViewBinding(final GroupTextItemView target, View source) {
    this.target = target;

    // These two are typed as plain View, so no cast check is made on them.
    target.iconContainer = Utils.findRequiredView(source, R.id.icon_container, "field 'iconContainer'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'iconImageView'", ImageView.class);
    target.majorTextView = Utils.findRequiredViewAsType(source, R.id.major_text_view, "field 'majorTextView'", TextView.class);
    target.minorTextView = Utils.findRequiredViewAsType(source, R.id.minor_text_view, "field 'minorTextView'", TextView.class);
    // Each button is looked up once, cast to ImageView for its field and given a click listener.
    // The message strings name both the field and the method when the lookup fails.
    View view = Utils.findRequiredView(source, R.id.chat_button, "field 'chatButton' and method 'onChatButtonClick'");
    target.chatButton = Utils.castView(view, R.id.chat_button, "field 'chatButton'", ImageView.class);
    chatButtonView = view;
    // The debouncing listener ignores a tap arriving right after another one, so a quick double
    // tap calls onChatButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatButtonClick();
      }
    });
    // The same local variable is reused for each button, so each holder field is set before the
    // variable is reassigned.
    view = Utils.findRequiredView(source, R.id.audio_call_button, "field 'audioCallButton' and method 'onAudioButtonClick'");
    target.audioCallButton = Utils.castView(view, R.id.audio_call_button, "field 'audioCallButton'", ImageView.class);
    audioCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_button, "field 'videoCallButton' and method 'onVideoButtonClick'");
    target.videoCallButton = Utils.castView(view, R.id.video_call_button, "field 'videoCallButton'", ImageView.class);
    videoCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTextItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.iconContainer = null;
    target.divider = null;
    target.iconImageView = null;
    target.majorTextView = null;
    target.minorTextView = null;
    target.chatButton = null;
    target.audioCallButton = null;
    target.videoCallButton = null;

    // Removing the listeners drops their references to the target, and nulling the holders
    // finishes the cleanup.
    chatButtonView.setOnClickListener(null);
    chatButtonView = null;
    audioCallButtonView.setOnClickListener(null);
    audioCallButtonView = null;
    videoCallButtonView.setOnClickListener(null);
    videoCallButtonView = null;
  }
}
