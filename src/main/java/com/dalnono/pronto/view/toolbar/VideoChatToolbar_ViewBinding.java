/*
 * Binds a VideoChatToolbar's view fields to children of a source view and sends camera-switch
 * button clicks to the toolbar, then clears those references on unbind. The constructor looks up
 * each view by id and fails if one is absent, and unbind may be called only once.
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
import com.dalnono.pronto.view.AvatarView;

public class VideoChatToolbar_ViewBinding implements Unbinder {
  private VideoChatToolbar target;

  /**
   * Kept apart from target.switchButton so that unbind can still remove the listener after the
   * target's fields are nulled.
   */
  private View switchButton;

  @UiThread
  public VideoChatToolbar_ViewBinding(VideoChatToolbar target) {
    // Uses the toolbar itself as the root for view lookups.
    this(target, target);
  }

  @UiThread
  public VideoChatToolbar_ViewBinding(final VideoChatToolbar target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.minor_title_text, "field 'subtitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.camera_switch_button, "field 'switchButton' and method 'onCameraSwitchButtonClick'");
    target.switchButton = view;
    switchButton = view;
    // The debouncing listener drops a click that follows another too closely, so one tap cannot
    // switch the camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSwitchButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoChatToolbar target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.avatarView = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.switchButton = null;

    // Removing the listener releases the anonymous class's reference to the toolbar.
    switchButton.setOnClickListener(null);
    switchButton = null;
  }
}
