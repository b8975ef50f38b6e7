/*
 * Butter Knife Unbinder for PresenceStatusFragment. The constructor looks up the title, the status
 * container and the mood field by id in `source` and assigns them to the fragment; unbind later
 * clears them.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class PresenceStatusFragment_ViewBinding implements Unbinder {
  private PresenceStatusFragment target;

  @UiThread
  public PresenceStatusFragment_ViewBinding(PresenceStatusFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails at bind time.
    target.presenceCustomStatusTitle = Utils.findRequiredViewAsType(source, R.id.presence_custom_status_title, "field 'presenceCustomStatusTitle'", TextView.class);
    target.statusContainerLayout = Utils.findRequiredViewAsType(source, R.id.status_container, "field 'statusContainerLayout'", LinearLayout.class);
    target.moodMessageEditText = Utils.findRequiredViewAsType(source, R.id.mood_message_edit_text, "field 'moodMessageEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresenceStatusFragment target = this.target;
    // A second unbind call throws, because `target` was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.presenceCustomStatusTitle = null;
    target.statusContainerLayout = null;
    target.moodMessageEditText = null;
  }
}
