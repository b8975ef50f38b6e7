/*
 * Renders one chat message row that holds both an outgoing and an incoming layout, and
 * setMessageData shows one side and hides the other. Text messages show their text. Image messages
 * show a ChatImageView loaded through ImageCache, and fall back to the raw message text when the
 * URL is already known to be bad or loading fails; a failure also records the URL as bad. Tapping
 * the text or the image toggles a time label, while tapping an image message opens a full-screen
 * viewer. Views are bound once at construction, and each setMessageData call resets every
 * visibility it touches.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnono.pronto.PhotoViewActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.util.DateTimeUtils;

public class ChatMessageView extends FrameLayout {

    @BindView(R.id.head_timestamp)
    protected TextView headTimestampTextView;

    @BindView(R.id.my_message_text)
    protected TextView myMessageTextView;

    @BindView(R.id.my_message_image)
    protected ChatImageView myMessageImageView;

    @BindView(R.id.my_meta)
    protected TextView myMessageMetaTextView;

    @BindView(R.id.buddy_avatar)
    protected AvatarView buddyImageView;

    @BindView(R.id.buddy_message_image)
    protected ChatImageView buddyMessageImageView;

    @BindView(R.id.buddy_message_text)
    protected TextView buddyMessageTextView;

    @BindView(R.id.buddy_meta)
    protected TextView buddyMessageMetaTextView;

    /**
     * Shared by both click handlers and flipped on every click, so the next tap does the opposite
     * of the last one.
     */
    private boolean isShownTimestamp = false;

    /**
     * Cached by setMessageData for the click handlers, which have no access to the message itself.
     */
    private String msgTime;
    private String msgSender;
    private boolean isMulti;

    public ChatMessageView(Context context) {
        super(context);
        buildLayout();
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message, this);

        ButterKnife.bind(this, root);

        // The outgoing image's status text aligns to the start and the incoming one's to the end.
        myMessageImageView.setDirectionLeft();
        buddyMessageImageView.setDirectionRight();
    }

    public void setMessageData(ChatMessage msg, String peerFullName, String headTimestamp) {
        msgTime = DateTimeUtils.formatTime(msg.timestamp);
        msgSender = peerFullName;
        isMulti = msg.multi;

        // An empty or null header hides the date header row entirely.
        if (TextUtils.isEmpty(headTimestamp)) {
            headTimestampTextView.setVisibility(GONE);
        } else {
            headTimestampTextView.setVisibility(VISIBLE);
            headTimestampTextView.setText(headTimestamp);
        }

        // Visibility is set for both sides first and narrowed below by message type. The meta line
        // of an incoming message starts out visible only in multi-party chats, where it holds the
        // sender name.
        myMessageTextView.setVisibility(msg.myMessage ? VISIBLE : GONE);
        myMessageImageView.setVisibility(msg.myMessage ? VISIBLE : GONE);
        myMessageMetaTextView.setVisibility(GONE);

        buddyImageView.clearImageDrawable();
        buddyImageView.setVisibility(msg.myMessage ? GONE : VISIBLE);
        buddyMessageTextView.setVisibility(msg.myMessage ? GONE : VISIBLE);
        buddyMessageImageView.setVisibility(msg.myMessage ? GONE : VISIBLE);
        buddyMessageMetaTextView.setVisibility(msg.multi && !msg.myMessage ? VISIBLE : GONE);

        // Quotes are stripped, and for image messages only the part before the first semicolon is
        // kept, so a payload of a.jpg;x yields a.jpg. Text messages keep their semicolons. The
        // text views show the raw msg.data, not this URL.
        String url = msg.data.replace("\"", "");

        if (msg.type == ChatMessage.Type.IMAGE.ordinal() && url.contains(";")) {
            url = url.split(";")[0];
        }

        if (msg.myMessage) {
            myMessageTextView.setText(msg.data);
        } else {
            ImageCache.loadAvatarFromCache(getContext(), msg.peer, buddyImageView);
            buddyImageView.setFullName(peerFullName);

            buddyMessageMetaTextView.setText(peerFullName);

            buddyMessageTextView.setText(msg.data);
        }

        if (msg.myMessage) {
            if (msg.type == ChatMessage.Type.IMAGE.ordinal()) {
                // msg.status is used as an ordinal into ChatImageUploader.Status, so it must lie
                // within that enum's range or this line throws.
                final ChatImageUploader.Status status = ChatImageUploader.Status.values()[msg.status];

                myMessageImageView.setImageUrl(url);
                myMessageImageView.setVisibility(VISIBLE);
                myMessageTextView.setVisibility(GONE);
                // This replaces the click listener attached at bind time, so tapping an image
                // opens the viewer instead of toggling the time label.
                myMessageImageView.setOnClickListener(photoClickListener);

                // A URL that failed before skips loading, and the message text shows instead.
                if (ImageCache.isBadImageUrl(url)) {
                    myMessageImageView.setVisibility(GONE);
                    myMessageTextView.setVisibility(VISIBLE);
                } else {
                    loadChatImage(url, status, true);
                }
            } else {
                myMessageImageView.setImageUrl(null);
                myMessageImageView.setVisibility(GONE);
                myMessageTextView.setVisibility(VISIBLE);

                myMessageTextView.setVisibility(VISIBLE);
            }
        } else {
            if (msg.type == ChatMessage.Type.IMAGE.ordinal()) {
                buddyMessageImageView.setImageUrl(url);
                buddyMessageImageView.setVisibility(VISIBLE);
                buddyMessageTextView.setVisibility(GONE);
                buddyMessageImageView.setOnClickListener(photoClickListener);

                if (ImageCache.isBadImageUrl(url)) {
                    buddyMessageImageView.setVisibility(GONE);
                    buddyMessageTextView.setVisibility(VISIBLE);
                } else {
                    // Incoming images are loaded with DONE regardless of msg.status.
                    loadChatImage(url, ChatImageUploader.Status.DONE, false);
                }

            } else {
                buddyMessageImageView.setImageUrl(null);
                buddyMessageImageView.setVisibility(GONE);
                buddyMessageTextView.setVisibility(VISIBLE);
            }
        }

        // Makes links inside outgoing text clickable; incoming text gets no movement method here.
        myMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // A forced timestamp puts the time in the meta line right away; for incoming messages it
        // replaces the sender name.
        if (msg.isForceTimestamp()) {
            if (msg.myMessage) {
                myMessageMetaTextView.setText(msgTime);
                myMessageMetaTextView.setVisibility(VISIBLE);
            } else {
                buddyMessageMetaTextView.setText(msgTime);
                buddyMessageMetaTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Attached only to ChatImageView instances, which the cast relies on. The stored URL, which
     * may be null, goes to PhotoViewActivity under the extra key image_url.
     */
    private final OnClickListener photoClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            final ChatImageView chatImageView = (ChatImageView) view;
            final String url = chatImageView.getImageUrl();

            final Intent intent = new Intent(getContext(), PhotoViewActivity.class);
            intent.putExtra("image_url", url);
            getContext().startActivity(intent);
        }
    };

    @OnClick({R.id.my_message_image, R.id.my_message_text})
    public void onMyMessageClick() {
        // The first tap shows the send time and the next tap hides it.
        if (isShownTimestamp) {
            myMessageMetaTextView.setVisibility(GONE);
        } else {
            myMessageMetaTextView.setText(msgTime);
            myMessageMetaTextView.setVisibility(VISIBLE);
        }

        isShownTimestamp = !isShownTimestamp;
    }

    @OnClick({R.id.buddy_message_image, R.id.buddy_message_text})
    public void onBuddyMessageClick() {
        // Hiding the time restores the sender name, visible only in multi-party chats, which
        // matches what setMessageData shows by default.
        if (isShownTimestamp) {
            buddyMessageMetaTextView.setText(msgSender);
            buddyMessageMetaTextView.setVisibility(isMulti ? VISIBLE : GONE);
        } else {
            buddyMessageMetaTextView.setText(msgTime);
            buddyMessageMetaTextView.setVisibility(VISIBLE);
        }

        isShownTimestamp = !isShownTimestamp;
    }

    /**
     * The my flag picks which side's image and text views are affected. On failure the URL is
     * added to the bad list, so later setMessageData calls with that URL skip loading and show the
     * text directly.
     */
    private void loadChatImage(final String url, final ChatImageUploader.Status status, final boolean my) {
        final ChatImageView imageViewRef = my ? myMessageImageView : buddyMessageImageView;
        final TextView messageTextRef = my ? myMessageTextView : buddyMessageTextView;

        ImageCache.loadMessageImage(getContext(), url, imageViewRef, status, true, new BitmapLoadListener() {
            @Override
            public void onSuccess(final ImageView view, final Bitmap bitmap) {

            }

            @Override
            public void onFail() {
                ImageCache.addBadImageUrl(url);
                imageViewRef.setVisibility(GONE);
                messageTextRef.setVisibility(VISIBLE);
            }
        });
    }

}
