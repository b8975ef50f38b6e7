/*
 * Edits a phone number in a text field (peer), using a DialpadView below it and, optionally, the
 * soft keyboard. The unformatted number lives in currentNumber, and each change goes through
 * displayNumber. displayNumber notifies the EditDialpadChange listener, formats digit-like input
 * with libphonenumber's AsYouTypeFormatter, and writes the result into peer. In dialpad-only mode
 * the field is not focusable and dialpad taps append. In keyboard mode a TextWatcher copies typed
 * text back into currentNumber, and taps insert at the cursor. Each programmatic edit detaches the
 * watcher first and reattaches it only in keyboard mode, so the view's own setText calls do not
 * loop back. setCountryCode must run before a digit-like number is displayed, because
 * displayNumber calls the formatter without a null check.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.Utils;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class EditDialpadView extends FrameLayout {

    /**
     * Stateful formatter for the region given to setCountryCode; it is cleared after each full
     * pass in displayNumber.
     */
    private AsYouTypeFormatter asYouTypeFormatter;

    /**
     * Fields are protected rather than private because EditDialpadView_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.open_hw_kb)
    protected TextView openHwKb;

    @BindView(R.id.peer)
    protected ManagedEditTextView peer;

    @BindView(R.id.dialpad_view)
    protected DialpadView dialpadView;

    /**
     * Mode flag: decides whether textWatcher is reattached after edits and whether the caret
     * position is kept and used.
     */
    private boolean isOpenSoftKb = false;

    /**
     * Number without formatting separators; peer shows the formatted version of this text.
     */
    private StringBuilder currentNumber = new StringBuilder();

    public interface EditDialpadChange {
        void onChangeText (String text);

        void onEmptyText();
    }

    private EditDialpadChange listener = null;

    /**
     * The other constructors chain here, so buildLayout runs exactly once per instance.
     */
    public EditDialpadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    public EditDialpadView(Context context) {
        this(context, null);
    }

    public EditDialpadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void buildLayout() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_dialpad, this);
        // Binding fills dialpadView and the other annotated fields, so it must come before the
        // listener is registered on dialpadView.
        ButterKnife.bind(this, root);

        dialpadView.setOnSymbolSelectListener(symbolSelectListener);
    }

    public void setCountryCode(String countryCode) {
        // Region codes are uppercase in libphonenumber, so for example "us" becomes "US".
        asYouTypeFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode.toUpperCase());
    }

    public String getCurrentNumber() {
        return currentNumber.toString();
    }

    public void setCurrentNumber(String number) {
        // This method is also called from the watcher's own afterTextChanged; detaching first
        // stops the setText in displayNumber from calling it again.
        peer.removeTextChangedListener(textWatcher);
        currentNumber.setLength(0);
        currentNumber.append(number);
        displayNumber();
        if (isOpenSoftKb) {
            peer.addTextChangedListener(textWatcher);
        }
    }

    public void setListener(EditDialpadChange listener) {
        this.listener = listener;
    }

    @OnClick(R.id.backspace)
    protected void onBackspacePressed() {
        peer.removeTextChangedListener(textWatcher);

        // An empty number is left as is, and no listener is notified.
        if (currentNumber.length() > 0) {
            currentNumber.deleteCharAt(currentNumber.length() - 1);
            displayNumber();
        }

        if (isOpenSoftKb) {
            peer.addTextChangedListener(textWatcher);
        }
    }

    @OnLongClick(R.id.backspace)
    protected boolean onBackspaceHeld() {
        clearText();
        return true;
    }

    public void clearText() {
        peer.removeTextChangedListener(textWatcher);

        currentNumber.setLength(0);
        displayNumber();

        if (isOpenSoftKb) {
            peer.addTextChangedListener(textWatcher);
        }
    }

    private void displayNumber() {
        String curNum = currentNumber.toString();

        // -1 means no caret position to restore.
        int cursorPosition = -1;

        // The listener gets the raw number, before formatting, or onEmptyText when it is empty.
        if (listener != null) {
            if (curNum.length() > 0) {
                listener.onChangeText(curNum);
            } else {
                listener.onEmptyText();
            }
        }

        if (isOpenSoftKb) {
            // Read before setText, which resets the selection.
            cursorPosition = peer.getSelectionStart();
        }

        // Only phone-number-like input is run through the formatter
        if (curNum.matches("[ 0-9+-]+")) {
            // inputDigit returns the whole formatted text so far, so only the value after the last
            // character is kept.
            String formatNum = "";

            for (int i = 0; i < curNum.length(); i++) {
                formatNum = asYouTypeFormatter.inputDigit(curNum.charAt(i));
            }

            peer.setText(formatNum);
            // Resetting the formatter lets the next call format the full number from scratch
            // rather than appending to old input.
            asYouTypeFormatter.clear();
        } else {
            // Empty text and text containing "*", "#" or letters fail the pattern and are shown
            // unformatted.
            peer.setText(curNum);
        }

        if (isOpenSoftKb) {
            // The old caret is clamped to the new text length, and with no saved caret it goes to
            // the end. For example, a caret at 6 with new text of length 4 lands at 4.
            peer.setSelection(Math.min(cursorPosition > -1 ? cursorPosition : peer.getText().length(), peer.getText().length()));
        }
    }

    /**
     * Maps a caret index in the formatted text to an index in currentNumber. It advances raw only
     * when the shown character matches the next raw character, so separators are skipped. Example:
     * shown "555-12" and raw "55512" with displayPosition 4 match '5','5','5' and skip '-', giving
     * 3.
     */
    private int toRawPosition(int displayPosition) {
        CharSequence shown = peer.getText();
        int raw = 0;
        for (int i = 0; i < displayPosition && i < shown.length() && raw < currentNumber.length(); i++) {
            if (shown.charAt(i) == currentNumber.charAt(raw)) {
                raw++;
            }
        }
        return raw;
    }

    /**
     * Attached only while the soft keyboard is open, so typed text is mirrored into currentNumber.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field shows a phone number formatted; its separators are not part of the number.
            String text = s.toString();
            // Separators are stripped only when the text is purely digits, spaces, "+", "(", ")"
            // and "-". For example, "(555) 123-4" becomes "5551234", while text with other
            // characters is stored as typed.
            setCurrentNumber(text.matches("[ 0-9+()-]+") ? text.replaceAll("[ ()-]", "") : text);
        }
    };

    private final DialpadView.OnSymbolSelectListener symbolSelectListener = new DialpadView.OnSymbolSelectListener() {
        @Override
        public void onSelected(String symbol) {
            // Detached so the setText in displayNumber does not reach afterTextChanged.
            peer.removeTextChangedListener(textWatcher);

            int insertPosition = peer.getSelectionStart();

            if (isOpenSoftKb) {
                // In keyboard mode the symbol goes at the raw index under the caret; otherwise it
                // is always appended.
                currentNumber.insert(toRawPosition(insertPosition), symbol);
            } else {
                currentNumber.append(symbol);
            }

            displayNumber();

            if (isOpenSoftKb) {
                peer.addTextChangedListener(textWatcher);
                // The caret moves one character past its old position in the formatted text,
                // clamped to the text length.
                peer.setSelection(Math.min(insertPosition + 1, peer.getText().length()));
            }
        }
    };

    /**
     * On release of Enter or DPAD center, leaves keyboard mode: restores the open icon, detaches
     * the listeners and makes the field unfocusable. Returning false lets the key continue through
     * normal handling.
     */
    private final OnKeyListener mKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    openHwKb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialpad_keyboard_open, 0, 0, 0);
                    cleanNumberListeners();
                    setPeerNonClickable();
                    isOpenSoftKb = false;
                }
            }
            return false;
        }
    };

    /**
     * Back-key release reported by ManagedEditTextView gets the same teardown as Enter.
     */
    private final ManagedEditTextView.OnBackPressListener mBackListener = new ManagedEditTextView.OnBackPressListener() {
        @Override
        public void onPress() {
            openHwKb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialpad_keyboard_open, 0, 0, 0);
            cleanNumberListeners();
            setPeerNonClickable();
            isOpenSoftKb = false;
        }
    };

    @OnClick(R.id.open_hw_kb)
    public void onToggleKbClick() {
        if (isOpenSoftKb) {
            closeSoftKb();
        } else {
            openSoftKb();
        }
    }

    /**
     * The flag is set before calling open or close, and both of those set it again themselves.
     */
    public void setOpenSoftKb(boolean openSoftKb) {
        isOpenSoftKb = openSoftKb;
        if (isOpenSoftKb) {
            openSoftKb();
        } else {
            closeSoftKb();
        }

    }

    private void openSoftKb() {
        peer.setFocusableInTouchMode(true);
        peer.setFocusable(true);
        // requestFocus only succeeds because the field was made focusable on the two lines above.
        peer.requestFocus();

        // Caret goes to the end of the shown text; this relies on the formatted text being at
        // least as long as currentNumber.
        peer.setSelection(currentNumber.length());
        peer.setCursorVisible(true);
        peer.addTextChangedListener(textWatcher);
        peer.setOnKeyListener(mKeyListener);
        peer.setBackPressListener(mBackListener);

        Utils.showKeyboard(peer);
        openHwKb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialpad_keyboard_close, 0, 0, 0);
        isOpenSoftKb = true;
    }

    private void closeSoftKb() {
        peer.setFocusableInTouchMode(false);
        peer.setSelected(false);
        peer.setFocusable(false);
        peer.setCursorVisible(false);
        // Detaches the text watcher along with the key and back listeners, so typing no longer
        // reaches currentNumber.
        cleanNumberListeners();

        Utils.hideKeyboard(peer);
        openHwKb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialpad_keyboard_open, 0, 0, 0);
        isOpenSoftKb = false;
    }


    private void cleanNumberListeners() {
        peer.removeTextChangedListener(textWatcher);
        peer.setOnKeyListener(null);
        peer.setBackPressListener(null);
    }

    /**
     * Public and null-checked, so it can be called before the views are bound.
     */
    public void setPeerNonClickable() {
        if (peer != null) {
            peer.setFocusableInTouchMode(false);
            peer.setSelected(false);
            peer.setFocusable(false);
        }
    }
}
