/*
 * EditText that reports a back-key release to an optional listener from onKeyPreIme, which runs
 * before the input method handles the key, so the press is seen even with the soft keyboard open.
 * It then returns the default result, so normal back handling still proceeds.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ManagedEditTextView extends EditText {

	public ManagedEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ManagedEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ManagedEditTextView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is reported, so each press calls the listener once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mBackPressListener != null) {
                    mBackPressListener.onPress();
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

	
	public interface OnBackPressListener {
		void onPress();
	}

	/**
	 * Null means back presses are not reported; EditDialpadView sets and clears this.
	 */
	private OnBackPressListener mBackPressListener;

	public void setBackPressListener(OnBackPressListener listener) {
		mBackPressListener = listener;
	}
}
