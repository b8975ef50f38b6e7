/*
 * Shows one call-history row: an avatar, a call-type icon, a display name and a timestamp. Each
 * constructor inflates the row layout into this view and binds its four children through
 * ButterKnife, after which setMessageData fills them.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;

public class CallHistoryItemView extends FrameLayout {

    @BindView(R.id.avatar_image)
    protected AvatarView avatarView;

    @BindView(R.id.call_type_image)
    protected ImageView callImageView;

    @BindView(R.id.full_name_text)
    protected TextView fullNameTextView;

    @BindView(R.id.timestamp_text)
    protected TextView timestampTextView;

    public CallHistoryItemView(Context context) {
        super(context);

        buildLayout();
    }

    public CallHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public CallHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    private void buildLayout() {
        // Attaching to this makes inflate return this view, so binding searches within it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_call_history, this);

        ButterKnife.bind(this, root);
    }

    public void setMessageData(CallType callType, String userName, String fullName, String timestamp, int colorIndex) {
        // Partial fields initialization
        String accountIdOrFullName;
        // A null or empty full name falls back to the user name, for both the avatar initials and
        // the name text.
        if (TextUtils.isEmpty(fullName)) {
            accountIdOrFullName = userName;
        } else {
            accountIdOrFullName = fullName;
        }

        // Simple field setup
        avatarView.clearImageDrawable();
        avatarView.setFullName(accountIdOrFullName);
        avatarView.setBackgroundColorIndex(colorIndex);
        ImageCache.loadAvatarFromCache(getContext(), userName, avatarView);
        fullNameTextView.setText(accountIdOrFullName);
        timestampTextView.setText(timestamp);

        // Call image setup
        callImageView.setImageResource(callType.getResource());
    }

    /**
     * Maps each call direction to the drawable shown beside the name.
     */
    public enum CallType {

        INCOMING(R.drawable.call_incoming), OUTGOING(R.drawable.call_outgoing), MISSED(R.drawable.call_missed);

        private final int resource;

        CallType(int resource) {
            this.resource = resource;
        }

        public int getResource() {
            return resource;
        }
    }
    
}
