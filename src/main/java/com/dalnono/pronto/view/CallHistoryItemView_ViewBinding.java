/*
 * Wires a CallHistoryItemView's four views by id from a source view, failing at once if one is
 * missing or of another type; unbind drops the references again.
 */
package com.dalnono.pronto.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class CallHistoryItemView_ViewBinding implements Unbinder {

    private CallHistoryItemView target;

    @UiThread
    public CallHistoryItemView_ViewBinding(CallHistoryItemView target) {
        // The view itself is the source, since the row layout is inflated into it.
        this(target, target);
    }

    @UiThread
    public CallHistoryItemView_ViewBinding(CallHistoryItemView target, View source) {
        this.target = target;

        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarView'", AvatarView.class);
        target.callImageView = Utils.findRequiredViewAsType(source, R.id.call_type_image, "field 'callImageView'", ImageView.class);
        target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.full_name_text, "field 'fullNameTextView'", TextView.class);
        target.timestampTextView = Utils.findRequiredViewAsType(source, R.id.timestamp_text, "field 'timestampTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallHistoryItemView target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the fields so the view no longer refers to its children after unbinding.
        target.avatarView = null;
        target.callImageView = null;
        target.fullNameTextView = null;
        target.timestampTextView = null;
    }
}
