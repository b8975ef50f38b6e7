/*
 * Editable group row with an icon, an EditText, a type Spinner and a remove button, built through
 * newInstance and driven by a GroupEditTypedItemViewListener. The remove button reports through
 * onSelfRemove. A row created with empty text arms a one-shot watcher that reports onEmptyFill on
 * the first edit. The Spinner's choices come from setTypeAdapter and are read back with
 * getCurrentType next to getText.
 */
package com.dalnono.pronto.view.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnyRes;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.AbstractGroupItemView;

/**
 * Group item view with ui and behaviour to edit value with dropdown list, field name and icon
 */
public class GroupEditTypedItemView extends AbstractGroupItemView {
	public GroupEditTypedItemView(Context context) {
		this(context, null);
	}

	public GroupEditTypedItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupEditTypedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_group_edit_typed_item, this, true);
		// The remove icon is found directly because selfRemove is only bound by the ButterKnife
		// call below. The delete drawable is wrapped with DrawableCompat before it is set.
		ImageView imageView = (ImageView) v.findViewById(R.id.self_remove);
		Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.delete_icon_small));
		imageView.setImageDrawable(drawable);
		ButterKnife.bind(this, v);
	}

	public static GroupEditTypedItemView newInstance(Context context, String text, String hint, @AnyRes int iconResId) {
		GroupEditTypedItemView item = new GroupEditTypedItemView(context);
		item.setText(text);

		// Null or empty text arms the one-shot watcher, so the listener hears once when the user
		// starts filling a blank row.
		if (TextUtils.isEmpty(text)) {
			item.setEmptyWatcher();
		}

		if (hint != null) {
			item.setHint(hint);
		}

		// Unlike GroupEditItemView, a missing icon here uses GONE, so the row gives up the icon's
		// space.
		if (iconResId > 0)
			item.setIconResource(iconResId);
		else
			item.setIconVisibility(false);

		return item;
	}

	public static GroupEditTypedItemView newInstance(Context context, String text, @StringRes int hintResId, @AnyRes int iconResId) {
		return newInstance(context, text,
				hintResId > 0 ? LanguageStrings.getString(context, hintResId) : null,
				iconResId);
	}


	@BindView(R.id.item_icon)
	protected ImageView iconImageView;

	@BindView(R.id.edit_text_view)
	protected EditText editTextView;

	@BindView(R.id.edit_type)
	protected Spinner editType;

	@BindView(R.id.self_remove)
	protected ImageView selfRemove;

	/**
	 * Shared by the remove click and the first-edit watcher; while it is null, both are silently
	 * ignored.
	 */
	GroupEditTypedItemViewListener listener;

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// notify once on the first input, then stop watching
			if (listener != null) {
				listener.onEmptyFill(GroupEditTypedItemView.this);
			}

			// After the first change nothing fires again until setEmptyWatcher arms the watcher
			// anew.
			editTextView.removeTextChangedListener(textWatcher);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	public void setEmptyWatcher() {
		// Only rows that should report their first edit call this; the factory does so for null or
		// empty text.
		editTextView.addTextChangedListener(textWatcher);
	}

	public void setIconVisibility(boolean visible) {
		iconImageView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setIconResource(@AnyRes int res) {
		iconImageView.setVisibility(VISIBLE);
		iconImageView.setImageResource(res);
	}

	public void setNoIcon() {
		iconImageView.setVisibility(INVISIBLE);
	}

	public void setSelfRemovableListener(GroupEditTypedItemViewListener listener) {
		this.listener = listener;
	}

	public void setSelfRemovableVisibility(boolean visibility) {
		selfRemove.setVisibility(visibility ? VISIBLE : GONE);
	}

	public void setText(String text) {
		// Null and empty are both ignored, so passing "" never clears existing text.
		if (!TextUtils.isEmpty(text)) {
			editTextView.setText(text);
		}
	}

	public void setHint(@StringRes int res) {
		editTextView.setHint(res);
	}

	public void setHint(CharSequence text) {
		editTextView.setHint(text);
	}

	public String getText() {
		return editTextView.getText().toString();
	}

	public void setTypeAdapter(ArrayAdapter adapter) {
		editType.setAdapter(adapter);
		// The drop-down item layout is set on the adapter itself, so it applies wherever else that
		// adapter is used too.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public void setCurrentType(int position) {
		editType.setSelection(position);
	}

	/**
	 * Returns the selected adapter item, or null when no adapter is set or it has no selection.
	 * The caller casts it to whatever type the adapter holds.
	 */
	public Object getCurrentType() {
		return editType.getSelectedItem();
	}

	@OnClick(R.id.self_remove)
	protected void onSelfRemoveClick() {
		// Without a listener the remove tap does nothing.
		if (listener != null)
			listener.onSelfRemove(this);
	}





	public interface GroupEditTypedItemViewListener {
		void onSelfRemove(GroupEditTypedItemView view);
		void onEmptyFill(GroupEditTypedItemView view);
	}

}
