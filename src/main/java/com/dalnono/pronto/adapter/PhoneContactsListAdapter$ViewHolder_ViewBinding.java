/*
 * Binds a phone contact row's holder to its layout. The constructor finds the letter header,
 * avatar and name views by required id lookup and stores them in the holder. unbind may run once:
 * it clears the target first, so a second call throws, and then nulls those fields.
 */
package com.dalnono.pronto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.AvatarView;

public class PhoneContactsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhoneContactsListAdapter.ViewHolder target;

  @UiThread
  public PhoneContactsListAdapter$ViewHolder_ViewBinding(PhoneContactsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type under it, makes the lookup fail at bind time.
    target.alphabetLetter = Utils.findRequiredViewAsType(source, R.id.alphabet_letter, "field 'alphabetLetter'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarView'", AvatarView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.full_name_text, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneContactsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alphabetLetter = null;
    target.avatarView = null;
    target.nameTextView = null;
  }
}
