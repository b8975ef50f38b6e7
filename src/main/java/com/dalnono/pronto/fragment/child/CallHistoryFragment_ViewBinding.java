/*
 * Connects CallHistoryFragment to its views and later disconnects it. The constructor finds the
 * selector, the list and the dialpad button by id and assigns the fields. It routes list item
 * clicks to onCallListItemClick and debounced button clicks to onDialpadButtonClick. unbind clears
 * the fields and listeners and may run only once.
 */
package com.dalnono.pronto.fragment.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.SelectorView;

public class CallHistoryFragment_ViewBinding implements Unbinder {
  private CallHistoryFragment target;

  /**
   * The list view is kept here so unbind can still remove its listener after target.listView has
   * been set to null.
   */
  private View listViewRef;

  private View dialpadButtonRef;

  @UiThread
  public CallHistoryFragment_ViewBinding(final CallHistoryFragment target, View source) {
    this.target = target;

    target.selectorView = Utils.findRequiredViewAsType(source, R.id.selector_view, "field 'selectorView'", SelectorView.class);
    View view;
    // The description string is used in the error that findRequiredView raises when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.list_view, "field 'listView' and method 'onCallListItemClick'");
    target.listView = Utils.castView(view, R.id.list_view, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The row id p3 is dropped because the fragment looks up the note by position only.
        target.onCallListItemClick(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_button, "method 'onDialpadButtonClick'");
    dialpadButtonRef = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one tap
    // cannot open the dialer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialpadButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallHistoryFragment target = this.target;
    // A second call to unbind fails here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectorView = null;
    target.listView = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;

    dialpadButtonRef.setOnClickListener(null);
    dialpadButtonRef = null;
  }
}
