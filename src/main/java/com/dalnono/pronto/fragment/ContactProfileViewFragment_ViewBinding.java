/*
 * Binds a ContactProfileViewFragment's view fields to views found by id under a given root, and
 * hooks four clickable views to the fragment's handler methods. The constructor does all lookups
 * and listener setup at once. unbind undoes it a single time: it clears the fragment's fields and
 * detaches the listeners, and it throws on a second call. The four clickable views are also kept
 * here, so unbind can still reach them after the fragment's own fields are nulled.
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
import com.dalnono.pronto.view.group.GroupView;

public class ContactProfileViewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private ContactProfileViewFragment target;

  /**
   * A second reference to the clicked view, separate from the fragment's field, so unbind can
   * detach its listener after that field is cleared.
   */
  private View arrowBackButtonView;

  private View chatButtonView;

  private View videoCallButtonView;

  private View audioCallButtonView;

  @UiThread
  public ContactProfileViewFragment_ViewBinding(final ContactProfileViewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the description string only
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'arrowBackButton' and method 'onBackButtonClick'");
    // castView fails here if the layout's view with this id is not an ImageView.
    target.arrowBackButton = Utils.castView(view, R.id.arrow_back_button, "field 'arrowBackButton'", ImageView.class);
    arrowBackButtonView = view;
    // The DebouncingOnClickListener filters out rapid repeated clicks before doClick forwards to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // Each findRequiredViewAsType both requires the id to exist and checks the view's class.
    target.avatarBlurBackground = Utils.findRequiredViewAsType(source, R.id.avatar_blur_background, "field 'avatarBlurBackground'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_icon, "field 'avatarImageView'", RoundImageView.class);
    target.majorTextView = Utils.findRequiredViewAsType(source, R.id.my_full_name_text, "field 'majorTextView'", TextView.class);
    target.infoGroup = Utils.findRequiredViewAsType(source, R.id.group_info, "field 'infoGroup'", GroupView.class);
    target.detailGroup = Utils.findRequiredViewAsType(source, R.id.group_details, "field 'detailGroup'", GroupView.class);
    // Bound as a plain View, so no type check applies to the call panel.
    target.callPanel = Utils.findRequiredView(source, R.id.call_panel, "field 'callPanel'");
    view = Utils.findRequiredView(source, R.id.chat_button, "field 'chatButton' and method 'onOpenChat'");
    target.chatButton = Utils.castView(view, R.id.chat_button, "field 'chatButton'", ImageView.class);
    chatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_button, "field 'videoCallButton' and method 'onStartVideoCall'");
    target.videoCallButton = Utils.castView(view, R.id.video_call_button, "field 'videoCallButton'", ImageView.class);
    videoCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartVideoCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_call_button, "field 'audioCallButton' and method 'onStartAudioCall'");
    target.audioCallButton = Utils.castView(view, R.id.audio_call_button, "field 'audioCallButton'", ImageView.class);
    audioCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartAudioCall();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactProfileViewFragment target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it no longer points at views of a torn-down layout.
    target.arrowBackButton = null;
    target.avatarBlurBackground = null;
    target.avatarImageView = null;
    target.majorTextView = null;
    target.infoGroup = null;
    target.detailGroup = null;
    target.callPanel = null;
    target.chatButton = null;
    target.videoCallButton = null;
    target.audioCallButton = null;

    // Removing each listener drops the views' references to the fragment held by the anonymous
    // listeners.
    arrowBackButtonView.setOnClickListener(null);
    arrowBackButtonView = null;
    chatButtonView.setOnClickListener(null);
    chatButtonView = null;
    videoCallButtonView.setOnClickListener(null);
    videoCallButtonView = null;
    audioCallButtonView.setOnClickListener(null);
    audioCallButtonView = null;
  }
}
