/*
 * Shows a twelve-key dialpad and reports each pressed key as a text symbol. Inflating the layout
 * fills a map from each button's view id to its symbol: "0" to "9", "*" and "#". Every button in
 * the map shares one click handler, which looks up the symbol and passes it to the optional
 * OnSymbolSelectListener. A long press on zero sends "+" instead. The keypad image's background
 * comes from the view's styleable attribute, with R.drawable.dialpad as the default.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnono.pronto.R;

import java.util.HashMap;
import java.util.Map;

public class DialpadView extends FrameLayout {

    public interface OnSymbolSelectListener {
        void onSelected(String symbol);
    }

    /**
     * Keyed by button view id and filled once in buildLayout; its key set also decides which
     * buttons get click handlers.
     */
    private final Map<Integer, String> symbolMap = new HashMap<>();

    private OnSymbolSelectListener listener;

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            int buttonId = button.getId();
            // Only ids put into symbolMap get this handler, so the lookup finds a symbol for every
            // button that can reach it.
            String symbol = symbolMap.get(buttonId);
            if (listener != null) {
                listener.onSelected(symbol);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View button) {
            if (listener != null) {
                listener.onSelected("+");
            }
            // Returning true consumes the long press, so the following release does not also fire
            // the normal click and send "0" after "+".
            return true;
        }
    };

    public void setOnSymbolSelectListener(OnSymbolSelectListener listener) {
        this.listener = listener;
    }

    public DialpadView(Context context) {
        super(context);
        buildLayout(R.drawable.dialpad);
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int background;
        TypedArray a = context.getTheme().obtainStyledAttributes( attrs, R.styleable.DialpadView, 0, 0);

        try {
            // Index 0 is the first attribute in the DialpadView styleable; when the layout does
            // not set it, the default drawable is used.
            background = a.getResourceId(0, R.drawable.dialpad);
        } finally {
            // Recycled in finally so the TypedArray is returned to its pool even if the lookup
            // throws.
            a.recycle();
        }
        buildLayout(background);
    }

    public DialpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int background;
        TypedArray a = context.getTheme().obtainStyledAttributes( attrs, R.styleable.DialpadView, defStyleAttr, 0);

        try {
            background = a.getResourceId(0, R.drawable.dialpad);
        } finally {
            a.recycle();
        }
        buildLayout(background);
    }

    private void buildLayout(int buttonsBackgroundId) {

        // Passing this as the parent attaches the inflated children to this FrameLayout, and the
        // returned root is this view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_dialpad, this);

        symbolMap.put(R.id.button_0, "0");
        symbolMap.put(R.id.button_1, "1");
        symbolMap.put(R.id.button_2, "2");
        symbolMap.put(R.id.button_3, "3");
        symbolMap.put(R.id.button_4, "4");
        symbolMap.put(R.id.button_5, "5");
        symbolMap.put(R.id.button_6, "6");
        symbolMap.put(R.id.button_7, "7");
        symbolMap.put(R.id.button_8, "8");
        symbolMap.put(R.id.button_9, "9");
        symbolMap.put(R.id.button_star, "*");
        symbolMap.put(R.id.button_hash, "#");

        // Iteration order of the HashMap does not matter here. The layout must contain all twelve
        // ids, because findViewById returning null would fail on setOnClickListener.
        for (int buttonId : symbolMap.keySet()) {
            View button = root.findViewById(buttonId);
            button.setOnClickListener(buttonClickListener);

            // Long press on "0" enters "+"
            if (buttonId == R.id.button_0) {
                button.setOnLongClickListener(longClickListener);
            }
        }

        ImageView buttons = (ImageView) root.findViewById(R.id.dialpad_image);
        buttons.setBackgroundResource(buttonsBackgroundId);
    }
}
