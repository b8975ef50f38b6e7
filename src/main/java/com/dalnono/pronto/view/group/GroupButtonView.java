/*
 * Inflates the view_group_button layout into itself and binds the icon and text views from it, so
 * callers can set them as soon as the view is constructed.
 */
package com.dalnono.pronto.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.AbstractGroupItemView;

/**
 * Group row shown as a button: an icon beside a text.
 */
public class GroupButtonView extends AbstractGroupItemView {

	@BindView(R.id.button_icon)
	protected ImageView icon;

	@BindView(R.id.button_text)
	protected TextView text;

	public GroupButtonView(Context context) {
		super(context);
		buildLayout();
	}

	public GroupButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	public GroupButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	/**
	 * Each constructor calls this after super. Inflating with attachToRoot true adds the layout's
	 * views as children, and that must come before binding or ButterKnife finds no views for the
	 * two fields.
	 */
	private void buildLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_group_button, this, true);
		// The view is its own binding root.
		ButterKnife.bind(this);
	}
}
