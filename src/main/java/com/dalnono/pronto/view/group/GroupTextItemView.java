/*
 * Read-only group row that shows an icon, a major text and an optional minor text, plus chat,
 * audio and video buttons that report the major text to an OnItemCallListener. Every constructor
 * inflates and binds the layout through buildLayout, and the newInstance factories then set the
 * texts and icon. The major text is kept in a field because the buttons pass that field to the
 * listener. The listener-taking factory also makes the chat and audio buttons visible.
 */
package com.dalnono.pronto.view.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.AbstractGroupItemView;

public class GroupTextItemView extends AbstractGroupItemView {

	/**
	 * Each constructor calls buildLayout itself instead of chaining, so every route inflates and
	 * binds exactly once.
	 */
	public GroupTextItemView(Context context) {
		super(context);
		buildLayout();
	}

	public GroupTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	public GroupTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	public static GroupTextItemView newInstance(Context context, String majorText, String minorText) {
		return newInstance(context, majorText, minorText, 0);
	}

	public static GroupTextItemView newInstance(Context context, String majorText, String minorText, int iconResId) {
		GroupTextItemView item = new GroupTextItemView(context);

		item.setMajorText(majorText);
		item.setMinorText(minorText);

		// An icon id of zero or less leaves the icon INVISIBLE, keeping its space in the row.
		if (iconResId > 0)
			item.setIconResource(iconResId);
		else
			item.setEmptyIcon();

		return item;
	}

	protected OnItemCallListener listener;
	/**
	 * Holds the last value given to setMajorText, and is null until then. The call buttons pass
	 * this value to the listener.
	 */
	protected String majorText;

	public static GroupTextItemView newInstance(Context context, String majorText, String minorText, int iconResId, OnItemCallListener listener) {
		GroupTextItemView item = newInstance(context, majorText, minorText, iconResId);
		item.setListener(listener);
		// The buttons are shown only for a non-null listener; calling setListener later does not
		// show them.
		if (listener != null)
			item.showCallButtons();
		return item;
	}

	public void setListener(OnItemCallListener listener) {
		this.listener = listener;
	}

	@BindView(R.id.divider)
	protected View divider;

	@BindView(R.id.icon_container)
	protected View iconContainer;

	@BindView(R.id.item_icon)
	protected ImageView iconImageView;

	@BindView(R.id.major_text_view)
	protected TextView majorTextView;

	@BindView(R.id.minor_text_view)
	protected TextView minorTextView;

	@BindView(R.id.chat_button)
	protected ImageView chatButton;

	@BindView(R.id.audio_call_button)
	protected ImageView audioCallButton;

	@BindView(R.id.video_call_button)
	protected ImageView videoCallButton;

	private void buildLayout() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_group_text_item, this, true);
		ButterKnife.bind(this, v);
		// The minor line starts hidden and appears only when setMinorText gets non-empty text.
		minorTextView.setVisibility(GONE);
	}

	public void setIconVisible(boolean visible) {
		iconImageView.setVisibility(visible ? VISIBLE : GONE);
		// Hiding both the image and its container removes the whole icon area, unlike
		// setEmptyIcon, which only blanks the image.
		iconContainer.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setIconDrawable(Drawable drawable) {
		iconImageView.setVisibility(VISIBLE);
		iconImageView.setImageDrawable(drawable);
	}

	public void setIconResource(int res) {
		iconImageView.setVisibility(VISIBLE);
		iconImageView.setImageResource(res);
	}

	public void setIconBitmap(Bitmap bitmap) {
		iconImageView.setVisibility(VISIBLE);
		iconImageView.setImageBitmap(bitmap);
	}

	public void setIconScaleType(ImageView.ScaleType type){
		iconImageView.setScaleType(type);
	}

	// For change icon size
	public void setIconLayoutParameters(int width, int height) {
		// New FrameLayout parameters replace the old ones, so margins and other settings from the
		// layout are dropped.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = 19;
		iconImageView.setLayoutParams(params);
	}

	public void setEmptyIcon() {
		iconImageView.setVisibility(INVISIBLE);
	}

	public void setMajorText(int res) {
		// Resolves the text through getResources, which throws for an unknown id.
		String text = getResources().getString(res);
		setMajorText(text);
	}

	public void setMajorText(String text) {
		majorText = text;
		majorTextView.setText(text);
	}

	public void setMinorText(int res) {
		String text = getResources().getString(res);
		setMinorText(text);
	}

	public void setMinorText(String text) {
		// Null or "" hides the line, while "abc" shows it with that text.
		int visibility = TextUtils.isEmpty(text) ? GONE : VISIBLE;
		minorTextView.setVisibility(visibility);
		minorTextView.setText(text);
	}

	public void setMajorTextColor(int color) {
		majorTextView.setTextColor(color);
	}

	protected void setDividerVisible(boolean visible) {
		divider.setVisibility(visible ? VISIBLE : GONE);
	}

	protected void showCallButtons() {
		chatButton.setVisibility(VISIBLE);
		audioCallButton.setVisibility(VISIBLE);
	}

	@OnClick(R.id.chat_button)
	public void onChatButtonClick() {
		// Passes majorText rather than reading majorTextView, so a value set on the TextView
		// directly is not what the listener gets.
		if (listener != null)
			listener.onChatCall(majorText);
	}

	@OnClick(R.id.audio_call_button)
	public void onAudioButtonClick() {
		if (listener != null)
			listener.onAudioCall(majorText);
	}

	@OnClick(R.id.video_call_button)
	public void onVideoButtonClick() {
		if (listener != null)
			listener.onVideoCall(majorText);
	}

	public interface OnItemCallListener {
		void onChatCall(String address);
		void onAudioCall(String address);
		void onVideoCall(String address);
	}
}
