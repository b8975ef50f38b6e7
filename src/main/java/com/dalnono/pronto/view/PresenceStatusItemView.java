/*
 * A list row for one presence status, built by inflating view_presence_status into this
 * FrameLayout and keeping the icon, label and check image views. setPresenceStatus fills the large
 * icon and localized label and stores the value for getPresenceStatus, which returns null until it
 * is first called. setChecked only swaps the check drawable and is independent of the stored
 * status.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.LanguageStrings;

public class PresenceStatusItemView extends FrameLayout {
    private ImageView statusIcon;
    private TextView statusTextView;
    private ImageView checkImageView;
    private Presence presence;

    public PresenceStatusItemView(Context context) {
        super(context);
        buildLayout();
    }

    public PresenceStatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PresenceStatusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        // Passing this as the parent attaches the inflated views as children, so the returned root
        // is this view and the lookups search it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_presence_status, this);
        statusIcon = (ImageView) root.findViewById(R.id.presence_status_icon);
        statusTextView = (TextView) root.findViewById(R.id.presence_status_text);
        checkImageView = (ImageView) root.findViewById(R.id.status_check_image);
    }

    public void setPresenceStatus(Presence status) {
        this.presence = status;

        int iconId = status.getBigIconId();
        // The label text is resolved through LanguageStrings from the status's textId instead of
        // through the context's resources.
        String statusText = LanguageStrings.getString(getContext(), status.textId);

        statusIcon.setImageResource(iconId);
        statusTextView.setText(statusText);
    }

    public void setChecked(boolean checked) {
        checkImageView.setImageResource(checked ? R.drawable.check_orange_on : R.drawable.check_orange_off);
    }

    public Presence getPresenceStatus() {
        return presence;
    }
}
