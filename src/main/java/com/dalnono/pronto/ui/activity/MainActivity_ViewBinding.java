/*
 * Wires MainActivity to its layout through ButterKnife's Unbinder. One constructor takes the
 * window's decor view as root and hands over to the other, which looks up six views and stores
 * them in the activity's fields. unbind nulls those fields and the binding's target.
 */
package com.dalnono.pronto.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.ImNotificationView;
import com.dalnono.pronto.view.NetworkStatusView;
import com.roughike.bottombar.BottomBar;

/**
 * Binds the main layout's containers, banners and bottom bar into MainActivity fields. unbind
 * clears them and may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view that holds all six ids, not only the decor view.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing under source or the view has another type.
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'toolbarContainer'", FrameLayout.class);
    // Looked up untyped, so toolbarShadow can be any View.
    target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.notificationView = Utils.findRequiredViewAsType(source, R.id.view_im_notification, "field 'notificationView'", ImNotificationView.class);
    target.networkStatusView = Utils.findRequiredViewAsType(source, R.id.network_status_view, "field 'networkStatusView'", NetworkStatusView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The first call nulls target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarContainer = null;
    target.toolbarShadow = null;
    target.fragmentContainer = null;
    target.notificationView = null;
    target.networkStatusView = null;
    target.bottomBar = null;
  }
}
