/*
 * Banner for an incoming message, a network change or an active call. dispatchDraw counts draw
 * passes: the banner fades in over FADE_FRAMES, holds for IDLE_FRAMES, fades out over FADE_FRAMES,
 * then dismisses itself. The public setVisibility does nothing, so only show, showActiveCall and
 * dismiss change visibility, through super. showActiveCall sets unhidable, which freezes the
 * counter at full opacity until dismiss or another show.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.service.ProntoService;

public class ImNotificationView extends FrameLayout {

    private static final int BACKGROUND_COLOR_GREEN = 0xff17b758;
    private static final int BACKGROUND_COLOR_RED = 0xffb71758;

    /**
     * Counted in draw passes, not milliseconds, so the real duration follows the redraw rate.
     */
    private static final long FADE_FRAMES = 10;
    private static final long IDLE_FRAMES = 200;

    private AvatarView avatarView;
    private TextView nameTextView;
    private TextView messageTextView;

    private boolean visible;
    private long frame;
    /**
     * When true, dispatchDraw neither advances frame nor dismisses the banner.
     */
    private boolean unhidable = false;

    public ImNotificationView(Context context) {
        super(context);
        buildLayout();
    }

    public ImNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ImNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    private void buildLayout() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_im_notification, this);

        avatarView = (AvatarView) root.findViewById(R.id.avatar_view);
        nameTextView = (TextView) root.findViewById(R.id.name_text);
        messageTextView = (TextView) root.findViewById(R.id.message_text);
    }

    // Visibility is driven only by the show/dismiss methods
    @Override
    public void setVisibility(int visibility) {
    }

    public void show(ProntoService service, boolean groupChat, String peer, String name, String message) {
        if (TextUtils.isEmpty(name)) {
            // An empty or null name falls back to the peer string.
            name = peer;
        }

        // The icon shown if the avatar load fails: a group icon for group chats, otherwise the
        // unknown-contact icon.
        loadAvatar(
                peer,
                groupChat ? R.drawable.group_chat_icon : R.drawable.unknown_contact_icon);

        avatarView.setVisibility(VISIBLE);
        messageTextView.setVisibility(VISIBLE);
        nameTextView.setGravity(Gravity.LEFT);
        setBackgroundColor(BACKGROUND_COLOR_GREEN);

        avatarView.setFullName(name);
        nameTextView.setText(name);
        messageTextView.setText(message);

        // Already visible: jump to the start of the hold phase so the banner stays opaque for
        // another IDLE_FRAMES without fading in again.
        if (visible) {
            frame = FADE_FRAMES;
            unhidable = false;
        } else {
            // super is called because this class's setVisibility ignores every call.
            super.setVisibility(VISIBLE);
            visible = true;
            unhidable = false;
            frame = 0;
            invalidate();
        }
    }

    /**
     * Loads the avatar with the unknown-contact icon as the failure image.
     */
    private void loadAvarar(String peer) {
        loadAvatar(peer, R.drawable.unknown_contact_icon);
    }

    private void loadAvatar(String peer, int failureIcon) {
        ImageCache.loadAvatarFromCache(getContext(), peer, avatarView, new BitmapLoadListener() {
            @Override
            public void onSuccess(ImageView view, Bitmap bitmap) {

            }

            @Override
            public void onFail() {
                // Only failure is handled here: avatarView gets the fallback icon.
                avatarView.setImageResource(failureIcon);
            }
        });
    }

    public void show(boolean available) {
        // INVISIBLE keeps the avatar's space in the layout, while the message view is GONE and
        // takes none.
        avatarView.setVisibility(INVISIBLE);
        messageTextView.setVisibility(GONE);
        nameTextView.setGravity(Gravity.CENTER);
        setBackgroundColor(available ? BACKGROUND_COLOR_GREEN : BACKGROUND_COLOR_RED);

        nameTextView.setText(available ? R.string.network_available : R.string.network_unavailable);

        if (visible) {
            frame = FADE_FRAMES;
            unhidable = false;
        } else {
            super.setVisibility(VISIBLE);
            visible = true;
            unhidable = false;
            frame = 0;
            invalidate();
        }
    }

    public void showActiveCall(String peer) {
        avatarView.setVisibility(VISIBLE);
        messageTextView.setVisibility(GONE);
        nameTextView.setGravity(Gravity.LEFT);
        setBackgroundColor(BACKGROUND_COLOR_GREEN);

        nameTextView.setText(String.format(getContext().getString(R.string.notification_active_call), peer));

        loadAvarar(peer);

        super.setVisibility(VISIBLE);
        visible = true;
        unhidable = true;
        // Starts at full opacity; because unhidable is true, frame stays here and the banner never
        // fades.
        frame = FADE_FRAMES;
    }

    public void dismiss() {
        super.setVisibility(GONE);
        visible = false;
        frame = 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float alpha = 1;

        // Fade in, stay visible, then fade out
        if (frame < FADE_FRAMES) {
            // Example: frame 5 gives alpha 0.5, frames 10 to 209 give 1, frame 215 gives 1 - 5/10
            // = 0.5, and frame 220 gives 0.
            alpha = (float) frame / FADE_FRAMES;
        } else if (frame >= FADE_FRAMES && frame < FADE_FRAMES + IDLE_FRAMES) {
            alpha = 1;
        } else {
            alpha =  1 - (float) (frame - FADE_FRAMES - IDLE_FRAMES) / FADE_FRAMES;
        }

        setAlpha(alpha);

        if (!unhidable) {
            // Keeps redrawing until frame reaches 220, the fade-in, hold and fade-out combined;
            // after that dismiss hides the view, and no further draws come.
            if (visible && frame < (FADE_FRAMES + IDLE_FRAMES + FADE_FRAMES)) {
                invalidate();
            } else {
                dismiss();
            }

            ++frame;
        }
    }
}
