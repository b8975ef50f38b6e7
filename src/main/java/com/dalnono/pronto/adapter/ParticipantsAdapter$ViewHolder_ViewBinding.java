/*
 * Connects a participant row's holder to its inflated row. The constructor looks up five required
 * views by id in the row and stores them in the holder's fields, and unbind later drops those
 * references. The binding keeps its holder only until unbind, which may run only once, because it
 * clears the target before clearing the fields.
 */
package com.dalnono.pronto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.PresenceAvatarView;

public class ParticipantsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParticipantsAdapter.ViewHolder target;

  @UiThread
  public ParticipantsAdapter$ViewHolder_ViewBinding(ParticipantsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a row layout lacking one of these ids, or holding a view of
    // another type there, fails here instead of leaving a null field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.divider_title_text, "field 'titleTextView'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarView'", PresenceAvatarView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.full_name_text, "field 'nameTextView'", TextView.class);
    target.presenceTextView = Utils.findRequiredViewAsType(source, R.id.presence_text, "field 'presenceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.divider = null;
    target.avatarView = null;
    target.nameTextView = null;
    target.presenceTextView = null;
  }
}
