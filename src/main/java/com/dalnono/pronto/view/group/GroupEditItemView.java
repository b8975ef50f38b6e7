/*
 * Edit row for a group list that inflates an icon and an EditText into itself, binds them with
 * ButterKnife, and fills text, hint and icon either from XML attributes or from the newInstance
 * factories. Both routes end in the same setters. An icon id of zero or less hides the icon but
 * keeps its space, and a null hint leaves the layout's own hint. getText reads back whatever the
 * user typed.
 */
package com.dalnono.pronto.view.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AnyRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.AbstractGroupItemView;

/**
 * Group element view with ui and behaviour to edit value with field name and icon
 */
public class GroupEditItemView extends AbstractGroupItemView {
	public GroupEditItemView(Context context) {
		this(context, null);
	}

	public GroupEditItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// In the layout editor nothing is inflated or bound, so the bound fields stay null there
		// and the setters below must not run.
		if (!this.isInEditMode()) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.view_group_edit_item, this, true);
			ButterKnife.bind(this, v);

			//from attributes (styleable indices: 0 - icon, 1 - hint, 2 - text)
			if (attrs != null) {
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GroupEditItemView, defStyleAttr, 0);
				try {
					// getNonResourceString returns null when the attribute is missing or is a
					// resource reference, and setText ignores null, so the layout's text is kept.
					setText(a.getNonResourceString(2));

					int resId = a.getResourceId(0, 0);
					if (resId > 0) {
						setIconResource(resId);
					} else {
						setNoIcon();
					}

					String hintText = a.getString(1);
					if (hintText != null) {
						setHint(hintText);
					}

				} finally {
					// Recycled in finally so the TypedArray is returned even when a setter throws.
					a.recycle();
				}
			}
		}
	}

	public static GroupEditItemView newInstance(Context context, String text, String hint, @AnyRes int iconResId) {
		GroupEditItemView item = new GroupEditItemView(context);
		item.setText(text);

		if (hint != null) {
			item.setHint(hint);
		}

		if (iconResId > 0)
			item.setIconResource(iconResId);
		else
			item.setNoIcon();

		return item;
	}

	/**
	 * A hint id of zero or less becomes a null hint, which the other factory skips. For example,
	 * newInstance(ctx, "a", 0, 0) keeps the layout hint and hides the icon.
	 */
	public static GroupEditItemView newInstance(Context context, String text, @StringRes int hintResId, @AnyRes int iconResId) {
		return newInstance(context, text,
				hintResId > 0 ? LanguageStrings.getString(context, hintResId) : null,
				iconResId);
	}

	@BindView(R.id.item_icon)
	protected ImageView iconImageView;

	@BindView(R.id.edit_text_view)
	protected EditText editTextView;

	public void setIconVisibility(boolean visible) {
		iconImageView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setIconResource(@AnyRes int res) {
		iconImageView.setVisibility(VISIBLE);
		iconImageView.setImageResource(res);
	}

	public void setNoIcon() {
		// INVISIBLE keeps the icon's space in the layout, unlike setIconVisibility(false), which
		// uses GONE.
		iconImageView.setVisibility(INVISIBLE);
	}

	public void setText(String text) {
		// Null leaves the current text, while an empty string still clears it.
		if (text != null) {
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
}
