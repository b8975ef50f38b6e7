/*
 * Connects RecentChatsFragment to its layout. The constructor looks up the list, placeholder text
 * and context toolbar by id and stores them in the fragment's fields, failing if a required view
 * is absent. Item clicks and long clicks on the list are passed to the fragment's handlers without
 * the row id. unbind clears those fields and listeners, and it can be called only once.
 */
package com.dalnono.pronto.fragment.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.ContextToolbar;

public class RecentChatsFragment_ViewBinding implements Unbinder {
  private RecentChatsFragment target;

  private View recentChatsListView;

  @UiThread
  public RecentChatsFragment_ViewBinding(final RecentChatsFragment target, View source) {
    this.target = target;

    View view;
    // The view is kept in recentChatsListView so that unbind can later remove the listeners set on
    // it.
    view = Utils.findRequiredView(source, R.id.recent_chats_list_view, "field 'chatListView', method 'onRecentChatItemClick', and method 'onRecentChatLongClick'");
    target.chatListView = Utils.castView(view, R.id.recent_chats_list_view, "field 'chatListView'", ListView.class);
    recentChatsListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onRecentChatItemClick(p0, p1, p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's return value decides whether the long press is consumed.
        return target.onRecentChatLongClick(p0, p1, p2);
      }
    });
    target.noChatsTextView = Utils.findRequiredViewAsType(source, R.id.no_recent_chats_text, "field 'noChatsTextView'", TextView.class);
    target.contextToolbar = Utils.findRequiredViewAsType(source, R.id.context_toolbar, "field 'contextToolbar'", ContextToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentChatsFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatListView = null;
    target.noChatsTextView = null;
    target.contextToolbar = null;

    ((AdapterView<?>) recentChatsListView).setOnItemClickListener(null);
    ((AdapterView<?>) recentChatsListView).setOnItemLongClickListener(null);
    recentChatsListView = null;
  }
}
