/*
 * Connects ChatParticipantsToolbar's nine view fields to their layout ids and routes clicks on the
 * back and menu buttons to the toolbar's handlers through debouncing listeners. The two clickable
 * views are also kept here, so unbind can remove their listeners after the toolbar's fields have
 * been nulled.
 */
package com.dalnono.pronto.view.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class ChatParticipantsToolbar_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, so it marks whether the bindings are live.
   */
  private ChatParticipantsToolbar target;

  private View backButtonView;

  private View menuButtonView;

  @UiThread
  public ChatParticipantsToolbar_ViewBinding(ChatParticipantsToolbar target) {
    this(target, target);
  }

  @UiThread
  public ChatParticipantsToolbar_ViewBinding(final ChatParticipantsToolbar target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsContainer'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'titleTextView'", TextView.class);
    // Reused for each view that needs both a field and a click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'backButton' and method 'onBackButtonClick'");
    // castView checks that the found view is an ImageView and fails with the given description
    // otherwise.
    target.backButton = Utils.castView(view, R.id.arrow_back_button, "field 'backButton'", ImageView.class);
    backButtonView = view;
    // ButterKnife's DebouncingOnClickListener passes a click on to doClick only when no other
    // debounced click has just been handled, which guards against double taps.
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
    target.verticalDivider = Utils.findRequiredView(source, R.id.vertical_divider, "field 'verticalDivider'");
    target.countLayout = Utils.findRequiredView(source, R.id.count_layout, "field 'countLayout'");
    target.countButton = Utils.findRequiredViewAsType(source, R.id.count_button, "field 'countButton'", ImageView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatParticipantsToolbar target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.buttonsContainer = null;
    target.titleTextView = null;
    target.backButton = null;
    target.menuButton = null;
    target.verticalDivider = null;
    target.countLayout = null;
    target.countButton = null;
    target.amountTextView = null;

    // Listeners are removed through the views held here, because the toolbar's own fields are
    // already null at this point.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
  }
}
