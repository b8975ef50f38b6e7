package com.dalnono.pronto.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A check box drawn with the app's own checked and unchecked images. A tap flips the state.
 */
public class CheckBox extends ImageView {

    public interface OnCheckChangeListener {
        void onCheckChange(boolean checked);
    }

    private int checkedImageRes;
    private int uncheckedImageRes;
    private boolean checked;
    private OnCheckChangeListener listener;

    public CheckBox(Context context) {
        super(context);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    /**
     * The image for the current state is shown at once.
     */
    public void setCheckStateImageResources(@DrawableRes int checkedRes, @DrawableRes int uncheckedRes) {
        checkedImageRes = checkedRes;
        uncheckedImageRes = uncheckedRes;
        updateImage();
    }

    /**
     * The listener hears only real changes; setting the current state again does nothing.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateImage();

        if (listener != null) {
            listener.onCheckChange(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    private void updateImage() {
        setImageResource(checked ? checkedImageRes : uncheckedImageRes);
    }
}
