/*
 * Shows the peer's avatar, display name and a subtitle during a video chat, with a button that
 * asks for a camera switch. A click on that button posts SWITCH_CAMERA after a 250 ms delay rather
 * than at once.
 */
package com.dalnono.pronto.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.view.AvatarView;

public class VideoChatToolbar extends AbstractEventToolbar {

    @BindView(R.id.root_layout)
    protected View rootLayout;
    @BindView(R.id.avatar)
    protected AvatarView avatarView;
    @BindView(R.id.major_title_text)
    protected TextView titleTextView;
    @BindView(R.id.minor_title_text)
    protected TextView subtitleTextView;
    @BindView(R.id.camera_switch_button)
    protected View switchButton;

    public VideoChatToolbar(Context context) {
        super(context);
    }

    public VideoChatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoChatToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_chat_toolbar;
    }

    @Override
    protected void onViewCreated(View root) {
    }

    public void setCameraButtonVisible(boolean isVisible) {
        // INVISIBLE keeps the button's space, so the title row does not reflow when the button is
        // hidden.
        switchButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPeer(String peerName, String displayName) {
        // The avatar is looked up by peerName, while the title shows displayName.
        ImageCache.loadAvatarFromCache(getContext(), peerName, this.avatarView);

        this.titleTextView.setText(displayName);
    }

    public void setSubtitle(String text) {
        subtitleTextView.setText(text);
    }

    //---------------------------------------------------------------------------------------
    // Listeners
    //---------------------------------------------------------------------------------------
    @OnClick(R.id.camera_switch_button)
    protected void onCameraSwitchButtonClick() {
        // View.postDelayed runs the runnable on the UI thread after 250 milliseconds, so the event
        // is posted that long after the click.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(ToolbarEvent.SWITCH_CAMERA);
            }
        }, 250);
    }
}
