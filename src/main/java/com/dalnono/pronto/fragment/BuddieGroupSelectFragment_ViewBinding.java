/*
 * Binds a BuddieGroupSelectFragment's views from a source view. It looks up five required views by
 * id, casts them and stores them in the fragment's fields. It attaches a text watcher, a debounced
 * click listener and an item click listener that forward to the fragment's afterNewGroupChange,
 * onAddGroupClick and onExistingGroupClick. unbind must be called at most once: it nulls those
 * fields and detaches the three listeners, and a second call throws.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class BuddieGroupSelectFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared".
   */
  private BuddieGroupSelectFragment target;

  /**
   * The binding keeps its own references to the views that got listeners, so unbind can detach
   * them after the fragment's fields are nulled.
   */
  private View newGroupView;
  private TextWatcher newGroupTextWatcher;
  private View addGroupView;
  private View existingGroupsView;

  @UiThread
  public BuddieGroupSelectFragment_ViewBinding(final BuddieGroupSelectFragment target, View source) {
    this.target = target;

    View view;
    target.addGroupTitle = Utils.findRequiredViewAsType(source, R.id.add_group_title, "field 'addGroupTitle'", TextInputLayout.class);
    target.selectGroupTitle = Utils.findRequiredViewAsType(source, R.id.select_group_title, "field 'selectGroupTitle'", TextView.class);
    // The description string appears in the error raised when the id is missing from the layout,
    // naming both the field and the bound method.
    view = Utils.findRequiredView(source, R.id.new_group, "field 'newGroup' and method 'afterNewGroupChange'");
    target.newGroup = Utils.castView(view, R.id.new_group, "field 'newGroup'", EditText.class);
    newGroupView = view;
    // Only afterTextChanged forwards to the fragment, once per edit after the text has changed;
    // the other two callbacks are intentionally empty.
    newGroupTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.afterNewGroupChange();
      }
    };
    ((TextView) view).addTextChangedListener(newGroupTextWatcher);
    view = Utils.findRequiredView(source, R.id.add, "field 'addGroup' and method 'onAddGroupClick'");
    target.addGroup = Utils.castView(view, R.id.add, "field 'addGroup'", Button.class);
    addGroupView = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap calls
    // onAddGroupClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddGroupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.existing_groups, "field 'existingGroups' and method 'onExistingGroupClick'");
    target.existingGroups = Utils.castView(view, R.id.existing_groups, "field 'existingGroups'", ListView.class);
    existingGroupsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
        // The row id p4 is dropped; the fragment receives only the parent list, the row view and
        // the position.
        target.onExistingGroupClick(p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddieGroupSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above.
    this.target = null;

    target.addGroupTitle = null;
    target.selectGroupTitle = null;
    target.newGroup = null;
    target.addGroup = null;
    target.existingGroups = null;

    ((TextView) newGroupView).removeTextChangedListener(newGroupTextWatcher);
    newGroupTextWatcher = null;
    newGroupView = null;
    // The click and item listeners are removed through the stored views, not the fragment fields
    // nulled just above.
    addGroupView.setOnClickListener(null);
    addGroupView = null;
    ((AdapterView<?>) existingGroupsView).setOnItemClickListener(null);
    existingGroupsView = null;
  }
}
