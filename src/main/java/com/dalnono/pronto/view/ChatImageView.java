/*
 * Shows a chat image with a status overlay that is either a progress bar or a line of status text,
 * both inflated from a layout and switched by setStatus. Each new view starts in the downloading
 * state. The owner stores the image URL on the view and reads it back on click. It sets the text
 * alignment through the two direction methods.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.async.ChatImageUploader.Status;

public class ChatImageView extends FrameLayout {

    private ImageView imageView;
    private TextView statusTextView;
    private ProgressBar progressBar;

    private String url;

    public ChatImageView(Context context) {
        super(context);
        buildUi();
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUi();
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUi();
    }

    /**
     * Inflates the layout directly into this frame and caches its three children. setStatus needs
     * them, so it must run after the lookups.
     */
    private void buildUi() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_image, this);
        imageView = (ImageView) root.findViewById(R.id.image_view);
        statusTextView = (TextView) root.findViewById(R.id.status_text);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        setStatus(Status.DOWNLOADING);
    }

    /**
     * Only stores the URL; nothing is loaded here.
     */
    public void setImageUrl(final String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return this.url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setDirectionLeft() {
        updateOrder(false);
    }

    public void setDirectionRight() {
        updateOrder(true);
    }

    /**
     * Only the status text alignment changes, to END for right and START for left; the image and
     * the progress bar keep their places.
     */
    private void updateOrder(final boolean right) {
        statusTextView.setGravity(right ? Gravity.END : Gravity.START);
    }

    /**
     * At most one indicator shows per state: the spinner for DOWNLOADING, the text for SENDING and
     * ERROR, and nothing for DONE. Any other value, including null, matches no branch and leaves
     * the current state unchanged.
     */
    public void setStatus(final Status status) {
        if (status == Status.DOWNLOADING) {
            progressBar.setVisibility(VISIBLE);
            statusTextView.setVisibility(GONE);
            statusTextView.setText("");
        } else if (status == Status.SENDING) {
            progressBar.setVisibility(GONE);
            statusTextView.setVisibility(VISIBLE);
            statusTextView.setText(R.string.chat_image_status_sending);
        } else if (status == Status.ERROR) {
            progressBar.setVisibility(GONE);
            statusTextView.setVisibility(VISIBLE);
            statusTextView.setText(R.string.chat_image_status_error);
        } else if (status == Status.DONE) {
            progressBar.setVisibility(GONE);
            statusTextView.setVisibility(GONE);
            statusTextView.setText("");
        }
    }

}
