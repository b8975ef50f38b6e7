package com.dalnono.pronto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.PresenceAvatarView;

/**
 * Binds the row views of a BuddiesListAdapter.ViewHolder to its fields by resource ID, and clears
 * them again on unbind.
 */
public class BuddiesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BuddiesListAdapter.ViewHolder target;

  @UiThread
  public BuddiesListAdapter$ViewHolder_ViewBinding(BuddiesListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if a view is missing from the layout or has the wrong type, the
    // constructor throws, naming the field in the message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.divider_title_text, "field 'titleTextView'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarView'", PresenceAvatarView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.full_name_text, "field 'nameTextView'", TextView.class);
    target.presenceTextView = Utils.findRequiredViewAsType(source, R.id.presence_text, "field 'presenceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddiesListAdapter.ViewHolder target = this.target;
    // Unbind can run only once. The target reference is cleared first, so a second call fails, and
    // then each bound field is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.divider = null;
    target.avatarView = null;
    target.nameTextView = null;
    target.presenceTextView = null;
  }
}
