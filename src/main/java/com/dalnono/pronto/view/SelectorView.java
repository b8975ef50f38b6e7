/*
 * A segmented selector: setItems builds one equal-width label per string id in a horizontal
 * LinearLayout, and dispatchDraw paints the segment shapes before the labels. The shapes are
 * rounded caps at both ends, plain boxes between them, and vertical separators. A click recolours
 * the labels, stores the index from the clicked view's tag and notifies the listener. Each label
 * is auto-fitted. The smallest size reported so far is tracked, and 300 ms after the last decrease
 * every label is clamped to it and auto-fitting is switched off, so all labels end up the same
 * size.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.LanguageStrings;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class SelectorView extends FrameLayout {
    private final Paint paint = new Paint();
    /**
     * One listener is shared by every label; it tells them apart only by the position tag set in
     * setItems.
     */
    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View item) {
            int count = container.getChildCount();

            for (int i = 0; i < count; i++) {
                TextView textView = (TextView) container.getChildAt(i);
                textView.setTextColor(colorBlue);
            }

            ((TextView) item).setTextColor(Color.WHITE);

            // Unboxes the Integer position stored by setItems; the invalidate then moves the
            // filled segment.
            itemIndex = (int) item.getTag();
            invalidate();

            if (listener != null) {
                listener.onItemSelected(itemIndex);
            }
        }
    };
    /**
     * Not range-checked; a value that matches no child leaves every segment unfilled.
     */
    private int itemIndex;
    private OnItemSelectedListener listener;
    private LinearLayout container;
    private int colorBlue;
    private int borderRadius;
    private int thickness;
    /**
     * Null until the first label seeds it. setItems does not reset it, so a later item set starts
     * from the smallest size seen before.
     */
    private Float minSizeText;
    /**
     * Recreated on each dispatchDraw pass; drawSideRect appends to it.
     */
    private Path path;
    private List<AutofitHelper> autofitHelperList;
    private List<AutofitHelper.OnTextSizeChangeListener> onTextSizeChangeListeners;
    /**
     * The pending recalculation; it is replaced on each new minimum so only the latest one runs.
     */
    private Runnable callback;

    public SelectorView(Context context) {
        super(context);
        buildLayout();
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private TextView createSelectorItem(String title) {
        TextView textView = (TextView) LayoutInflater
                .from(getContext())
                .inflate(R.layout.item_selector_view, null);
        textView.setText(title);

        // Zero width with weight 1 gives each label an equal share, matching the w / count segment
        // width used in dispatchDraw.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    private void buildLayout() {
        colorBlue = ContextCompat.getColor(getContext(), R.color.general_blue_color);
        borderRadius = getResources().getDimensionPixelSize(R.dimen.selector_view_border_radius);
        thickness = getResources().getDimensionPixelSize(R.dimen.selector_view_border_thickness);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(thickness);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItems(int[] stringIds, int selected) {
        container.removeAllViews();
        itemIndex = selected;

        // Both lists are indexed by child position so recalcInnertTextSize can pair each helper
        // and listener with child i.
        autofitHelperList = new ArrayList<>(stringIds.length);
        onTextSizeChangeListeners = new ArrayList<>(stringIds.length);

        for (int i = 0; i < stringIds.length; i++) {
            int titleId = stringIds[i];
            String title = LanguageStrings.getString(getContext(), titleId);
            TextView item = createSelectorItem(title);
            item.setOnClickListener(itemClickListener);
            item.setTag(i);
            // The selected label is white because it sits on the filled blue segment; the others
            // are blue on white.
            item.setTextColor(selected == i ? Color.WHITE : colorBlue);

            if (minSizeText == null) {
                minSizeText = item.getTextSize();
            }

            AutofitHelper helper = AutofitHelper.create(item);
            AutofitHelper.OnTextSizeChangeListener helperListener = new AutofitHelper.OnTextSizeChangeListener() {
                @Override
                public void onTextSizeChange(float textSize, float oldTextSize) {
                    // Example: with the minimum at 42 px, a report of 36 lowers it to 36 and
                    // schedules a recalculation. A later report of 40 leaves 36 and schedules
                    // nothing.
                    float newMin = Math.min(textSize, minSizeText);

                    if (newMin != minSizeText) {
                        minSizeText = newMin;

                        if (callback != null) {
                            // Cancelling the pending run debounces the recalculation, so it fires
                            // once, 300 ms after the last decrease.
                            removeCallbacks(callback);
                        }

                        callback = new Runnable() {
                            @Override
                            public void run() {
                                recalcInnertTextSize();
                            }
                        };

                        postDelayed(callback, 300);
                    }
                }
            };
            helper.addOnTextSizeChangeListener(helperListener);
            autofitHelperList.add(i, helper);
            onTextSizeChangeListeners.add(i, helperListener);

            container.addView(item);
        }

        invalidate();
    }

    public void setItemIndex(int index) {
        setItemIndex(index, false);
    }

    /**
     * With silent true the listener is not called. Either way, only the stored index and the
     * segment fill change; label text colours are set only by setItems and clicks.
     */
    public void setItemIndex(int index, boolean silent) {
        itemIndex = index;
        invalidate();

        if (!silent && listener != null) {
            listener.onItemSelected(index);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds an open outline running from the segment's right edge along the bottom, round the
     * lower corner, up the left side, round the upper corner and back along the top. It is filled
     * when selected. The right end cap reuses the same outline mirrored horizontally.
     */
    private void drawSideRect(Canvas canvas, int size, boolean left, boolean selected) {
        int sW = (int) paint.getStrokeWidth();

        paint.setStyle(selected ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setColor(colorBlue);

        canvas.save();
        // Scaling x by -1 about the segment centre flips the cap so the rounded corners face
        // right.
        canvas.scale(left ? 1 : -1, 1.0f, size / 2, getHeight() / 2);
        // Every point is inset by the stroke width so the stroke is not clipped at the view edges.
        path.moveTo(size + sW, getHeight() - sW);
        path.lineTo(borderRadius + sW, getHeight() - sW);
        path.quadTo(sW, getHeight() - sW, sW, getHeight() - borderRadius - sW);
        path.lineTo(sW, borderRadius + sW);
        path.quadTo(sW, sW, borderRadius + sW, sW);
        path.lineTo(size + sW, sW);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Fills the box blue when selected and white otherwise, then strokes only the top and bottom
     * lines; the side lines come from the separators in dispatchDraw.
     */
    private void drawMiddleRect(Canvas canvas, int size, boolean selected) {
        int sW = (int) paint.getStrokeWidth();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? colorBlue : Color.WHITE);
        canvas.drawRect(0, sW, size, getHeight() - sW, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorBlue);
        canvas.drawLine(sW, sW, size + sW, sW, paint);
        canvas.drawLine(sW, getHeight() - sW, size + sW, getHeight() - sW, paint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int count = container.getChildCount();

        // Skips drawing until the view is laid out and has items, which also prevents dividing by
        // a zero count below.
        if (w <= 0 || h <= 0 || count == 0) {
            return;
        }

        // Example: w = 300 with 3 items gives size 100, so segment i is drawn at x = 100 * i. With
        // a single item only the left cap is drawn.
        int size = w / count;
        path = new Path();

        for (int i = 0; i < count; i++) {
            canvas.save();
            canvas.translate(size * i, 0);

            if (i == 0) {
                drawSideRect(canvas, size, true, itemIndex == i);
            } else if (i == count - 1) {
                drawSideRect(canvas, size, false, itemIndex == i);
            } else {
                drawMiddleRect(canvas, size, itemIndex == i);
            }

            canvas.restore();
        }

        // Separators sit on the boundaries at i * size and are inset vertically by the border
        // thickness; none are drawn for one item.
        for (int i = 1; i < count; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorBlue);
            canvas.drawLine(i * size, thickness, i * size, h - thickness, paint);
        }

        // The children are drawn last so the labels appear over the painted segments.
        super.dispatchDraw(canvas);
    }

    /**
     * Detaches each auto-fit helper and its listener and disables it, so later layouts cannot
     * resize the labels again. It then lowers any label larger than the tracked minimum to that
     * size.
     */
    private void recalcInnertTextSize() {
        int count = container.getChildCount();

        for (int i = 0; i < count; i++) {
            AutofitHelper.OnTextSizeChangeListener listener = onTextSizeChangeListeners.get(i);
            AutofitHelper helper = autofitHelperList.get(i);
            helper.removeOnTextSizeChangeListener(listener);
            helper.setEnabled(false);

            onTextSizeChangeListeners.set(i, null);
            autofitHelperList.set(i, null);

            TextView textView = (TextView) container.getChildAt(i);

            if (textView.getTextSize() > minSizeText) {
                // getTextSize returns pixels, so the size is set back in pixel units to avoid
                // rescaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSizeText);
            }
        }

        invalidate();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
