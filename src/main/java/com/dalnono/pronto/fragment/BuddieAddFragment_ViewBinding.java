/*
 * ButterKnife Unbinder for BuddieAddFragment: the constructor finds each required view in source
 * by id, casts it and assigns it to the fragment's field, then wires the email text watcher and
 * the click and focus listeners to the fragment's handler methods. It keeps the email, group and
 * add views so that unbind can detach every listener it set and null the fragment's fields; unbind
 * works only once.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class BuddieAddFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses a null value to reject a second call.
   */
  private BuddieAddFragment target;

  /**
   * Views that carry listeners are kept, together with the watcher, so unbind can remove exactly
   * what was added.
   */
  private View emailView;
  private TextWatcher emailTextWatcher;
  private View buddieGroupView;
  private View addBuddieView;

  @UiThread
  public BuddieAddFragment_ViewBinding(final BuddieAddFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView throw an exception naming the field when the id is absent or
    // the view has another type.
    target.emailTitle = Utils.findRequiredViewAsType(source, R.id.email_title, "field 'emailTitle'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'afterEmailChanged'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", EditText.class);
    emailView = view;
    // Only afterTextChanged forwards to the fragment; the other two callbacks are empty.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEmailChanged();
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.buddie_group, "field 'buddieGroup', method 'onGroupClick', and method 'onGroupFocusChange'");
    target.buddieGroup = Utils.castView(view, R.id.buddie_group, "field 'buddieGroup'", EditText.class);
    buddieGroupView = view;
    // A debouncing listener ignores rapid repeat clicks, so a double tap does not open the
    // selector twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupClick();
      }
    });
    // The group field has both a click route and a focus route to the selector.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onGroupFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'addBuddie' and method 'onAddClick'");
    target.addBuddie = Utils.castView(view, R.id.add, "field 'addBuddie'", Button.class);
    addBuddieView = view;
    // Debouncing here also keeps a double tap from running onAddClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'groupTitle'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddieAddFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailTitle = null;
    target.email = null;
    target.buddieGroup = null;
    target.addBuddie = null;
    target.groupTitle = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    // The watcher was removed using the same instance stored in the constructor, which is why it
    // was kept in a field.
    emailTextWatcher = null;
    emailView = null;
    buddieGroupView.setOnClickListener(null);
    buddieGroupView.setOnFocusChangeListener(null);
    buddieGroupView = null;
    addBuddieView.setOnClickListener(null);
    addBuddieView = null;
  }
}
