/*
 * Binds a GenericToolbar's fields to views found by id in source, and routes back and menu clicks
 * to the toolbar's handlers through ButterKnife's debouncing listener. unbind clears all five
 * fields and both listeners, and throws if called a second time.
 */
package com.dalnono.pronto.view.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GenericToolbar_ViewBinding implements Unbinder {
  private GenericToolbar target;

  private View backButtonView;

  private View menuButtonView;

  @UiThread
  public GenericToolbar_ViewBinding(GenericToolbar target) {
    // Searches the toolbar's own view tree.
    this(target, target);
  }

  @UiThread
  public GenericToolbar_ViewBinding(final GenericToolbar target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsContainer'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'titleTextView'", TextView.class);
    // The description string is what a failed lookup reports when the id is absent.
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = view;
    // Kept so that unbind can detach the listener after target.backButton is nulled.
    backButtonView = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    GenericToolbar target = this.target;
    // target is set to null just below, so this check guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.buttonsContainer = null;
    target.titleTextView = null;
    target.backButton = null;
    target.menuButton = null;

    // Detaching the listeners stops clicks from reaching a toolbar whose view fields are now null.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
  }
}
