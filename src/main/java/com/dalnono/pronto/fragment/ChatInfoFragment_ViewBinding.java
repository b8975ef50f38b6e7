/*
 * Binds ChatInfoFragment's annotated fields to views in its inflated layout and sends the two call
 * buttons' clicks to the fragment's handlers. Only the call buttons are remembered here, because
 * they are the only views with listeners that unbind must detach. The field-only bindings are
 * simply nulled on the fragment. The constructor runs on the UI thread after inflation. unbind may
 * run once.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.AvatarView;
import com.dalnono.pronto.view.group.GroupView;

public class ChatInfoFragment_ViewBinding implements Unbinder {
  private ChatInfoFragment target;

  private View videoCallButtonView;

  private View audioCallButtonView;

  @UiThread
  public ChatInfoFragment_ViewBinding(final ChatInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The string names the field in that error.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.chat_icon, "field 'avatarView'", AvatarView.class);
    target.majorTextView = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'majorTextView'", TextView.class);
    target.minorTextView = Utils.findRequiredViewAsType(source, R.id.minor_title_text, "field 'minorTextView'", TextView.class);
    target.presenceTextView = Utils.findRequiredViewAsType(source, R.id.presence_text, "field 'presenceTextView'", TextView.class);
    target.detailsGroup = Utils.findRequiredViewAsType(source, R.id.group_details, "field 'detailsGroup'", GroupView.class);
    target.settingsGroup = Utils.findRequiredViewAsType(source, R.id.group_settings, "field 'settingsGroup'", GroupView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // The call buttons have no field on the fragment, so the view is kept only to remove its
    // listener later.
    view = Utils.findRequiredView(source, R.id.video_call_button, "method 'onVideoCallButtonClick'");
    videoCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_call_button, "method 'onAudioCallButtonClick'");
    audioCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioCallButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoFragment target = this.target;
    // A repeated call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.majorTextView = null;
    target.minorTextView = null;
    target.presenceTextView = null;
    target.detailsGroup = null;
    target.settingsGroup = null;
    target.progressBar = null;

    // Detaching the listeners stops the buttons from holding the fragment through their anonymous
    // classes.
    videoCallButtonView.setOnClickListener(null);
    videoCallButtonView = null;
    audioCallButtonView.setOnClickListener(null);
    audioCallButtonView = null;
  }
}
