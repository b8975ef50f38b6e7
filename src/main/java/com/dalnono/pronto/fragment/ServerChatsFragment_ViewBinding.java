/*
 * Looks up the server chat screen's views in a given root view, stores them in the fragment's
 * fields, and routes clicks on the join button and on list rows to the fragment's handler methods.
 * The constructor does all binding at once. unbind undoes it: it nulls the fields and then removes
 * the listeners through the separately kept view references. Since unbind clears target, a second
 * call throws IllegalStateException.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
import com.dalnono.pronto.view.ContextToolbar;

public class ServerChatsFragment_ViewBinding implements Unbinder {
  private ServerChatsFragment target;

  /**
   * Kept so unbind can still reach the button to remove its listener after target.buttonJoin has
   * been nulled.
   */
  private View buttonJoinView;

  private View listViewView;

  @UiThread
  public ServerChatsFragment_ViewBinding(final ServerChatsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the quoted field when the id is absent
    // from source, so a layout missing any of these views breaks binding immediately.
    target.serverChangeNameTitle = Utils.findRequiredViewAsType(source, R.id.server_change_name_title, "field 'serverChangeNameTitle'", TextView.class);
    target.noServersNotification = Utils.findRequiredViewAsType(source, R.id.no_servers_notification, "field 'noServersNotification'", TextView.class);
    target.nicknameLayout = Utils.findRequiredView(source, R.id.nickname_layout, "field 'nicknameLayout'");
    target.nicknameEditText = Utils.findRequiredViewAsType(source, R.id.nickname_edit_text, "field 'nicknameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_join, "field 'buttonJoin' and method 'onJoinClick'");
    target.buttonJoin = Utils.castView(view, R.id.button_join, "field 'buttonJoin'", Button.class);
    buttonJoinView = view;
    // The debouncing listener ignores a click that arrives right after another click was handled,
    // so a double tap on join calls onJoinClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generic_list_view, "field 'listView', method 'onItemClick', and method 'onServerListLongClick'");
    target.listView = Utils.castView(view, R.id.generic_list_view, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The row id p3 is not passed on; the fragment gets only the adapter view, row view and
        // position.
        target.onItemClick(p0, p1, p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The boolean from onServerListLongClick is returned to Android; true consumes the long
        // press so no ordinary item click follows it.
        return target.onServerListLongClick(p0, p2);
      }
    });
    target.contextToolbar = Utils.findRequiredViewAsType(source, R.id.context_toolbar, "field 'contextToolbar'", ContextToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerChatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverChangeNameTitle = null;
    target.noServersNotification = null;
    target.nicknameLayout = null;
    target.nicknameEditText = null;
    target.buttonJoin = null;
    target.listView = null;
    target.contextToolbar = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, so the views no
    // longer reference it.
    buttonJoinView.setOnClickListener(null);
    buttonJoinView = null;
    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    ((AdapterView<?>) listViewView).setOnItemLongClickListener(null);
    listViewView = null;
  }
}
