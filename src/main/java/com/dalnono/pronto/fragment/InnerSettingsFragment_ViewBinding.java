/*
 * Connects an InnerSettingsFragment to its inflated layout. The constructor looks up five required
 * views by ID and stores them in the fragment's fields. It also attaches debounced click listeners
 * that forward taps on four of those views to the fragment's handler methods. Those four clicked
 * views are kept in this object's own fields so unbind can detach their listeners later. unbind
 * clears the fragment's fields and the listeners, and it throws if it is called a second time.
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

public class InnerSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private InnerSettingsFragment target;

  /**
   * Clickable views are held here so unbind can still reach them after it has nulled the
   * fragment's own fields.
   */
  private View view2131755298;

  private View view2131755299;

  private View view2131755297;

  private View view2131755301;

  @UiThread
  public InnerSettingsFragment_ViewBinding(final InnerSettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the ID is absent from the layout, so every
    // view bound here must exist in it.
    view = Utils.findRequiredView(source, R.id.button_item_dialer, "field 'buttonItemDialer' and method 'onSettingsDialerClick'");
    target.buttonItemDialer = Utils.castView(view, R.id.button_item_dialer, "field 'buttonItemDialer'", TextView.class);
    view2131755298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsDialerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_item_security, "field 'buttonItemSecurity' and method 'onSettingsSecurityClick'");
    target.buttonItemSecurity = Utils.castView(view, R.id.button_item_security, "field 'buttonItemSecurity'", TextView.class);
    view2131755299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsSecurityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_item_general, "field 'buttonItemGeneral' and method 'onSettingsGeneralClick'");
    target.buttonItemGeneral = Utils.castView(view, R.id.button_item_general, "field 'buttonItemGeneral'", TextView.class);
    view2131755297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsGeneralClick();
      }
    });
    // The divider is only bound; it gets no click listener, so no separate reference to it is
    // kept.
    target.dividerIgnoreBattery = Utils.findRequiredView(source, R.id.divider_ignore_battery, "field 'dividerIgnoreBattery'");
    view = Utils.findRequiredView(source, R.id.button_ignore_battery, "field 'buttonIgnoreBattery' and method 'onIgnoreBatteryClick'");
    // The ignore-battery view is stored as a plain View with no cast, because the fragment field
    // is not typed as TextView.
    target.buttonIgnoreBattery = view;
    view2131755301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIgnoreBatteryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InnerSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so a second call throws instead of running the clearing
    // again.
    this.target = null;

    target.buttonItemDialer = null;
    target.buttonItemSecurity = null;
    target.buttonItemGeneral = null;
    target.dividerIgnoreBattery = null;
    target.buttonIgnoreBattery = null;

    view2131755298.setOnClickListener(null);
    view2131755298 = null;
    view2131755299.setOnClickListener(null);
    view2131755299 = null;
    view2131755297.setOnClickListener(null);
    view2131755297 = null;
    view2131755301.setOnClickListener(null);
    view2131755301 = null;
  }
}
