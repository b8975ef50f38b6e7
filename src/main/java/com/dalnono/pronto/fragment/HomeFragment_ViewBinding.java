/*
 * Connects the layout views to HomeFragment's annotated fields and methods. The constructor looks
 * up each required view by id, casts it to the field's type and assigns it. It then attaches a
 * pager listener that forwards page selection to onViewPagerChange and a debounced click listener
 * that calls onContactSearchCloseButtonClick. unbind reverses all of this and may run only once.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.CrossFadeView;
import com.dalnono.pronto.view.LockedViewPager;
import com.dalnono.pronto.view.toolbar.HomeToolbar;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can remove the listener from the same pager.
   */
  private View screensViewPagerView;

  private ViewPager.OnPageChangeListener screensViewPagerPageListener;

  private View searchBackButtonView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.contactSearchPanel = Utils.findRequiredView(source, R.id.contact_search_panel, "field 'contactSearchPanel'");
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    View view;
    // One lookup serves both the field and the page-change method, so the error text names both.
    view = Utils.findRequiredView(source, R.id.screens_view_pager, "field 'screensViewPager' and method 'onViewPagerChange'");
    target.screensViewPager = Utils.castView(view, R.id.screens_view_pager, "field 'screensViewPager'", LockedViewPager.class);
    screensViewPagerView = view;
    screensViewPagerPageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onViewPagerChange(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(screensViewPagerPageListener);
    target.crossFadeView = Utils.findRequiredViewAsType(source, R.id.crossfade_view, "field 'crossFadeView'", CrossFadeView.class);
    target.homeToolbar = Utils.findRequiredViewAsType(source, R.id.home_toolbar, "field 'homeToolbar'", HomeToolbar.class);
    view = Utils.findRequiredView(source, R.id.search_back_button, "method 'onContactSearchCloseButtonClick'");
    searchBackButtonView = view;
    // The debouncing listener drops rapid repeat clicks on the back button of the search panel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactSearchCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of acting on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactSearchPanel = null;
    target.searchEditText = null;
    target.screensViewPager = null;
    target.crossFadeView = null;
    target.homeToolbar = null;

    ((ViewPager) screensViewPagerView).removeOnPageChangeListener(screensViewPagerPageListener);
    screensViewPagerPageListener = null;
    screensViewPagerView = null;
    searchBackButtonView.setOnClickListener(null);
    searchBackButtonView = null;
  }
}
