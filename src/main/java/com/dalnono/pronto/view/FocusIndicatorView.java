/*
 * Draws a white bar one slot wide under the selected one of itemsCount equal slots. setCurrentItem
 * sets a target x, and onDraw moves the drawn x toward it by half a slot per frame, invalidating
 * until it arrives. A selection made before layout, when width is 0, is kept in pendingItem and
 * applied on the first draw.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusIndicatorView extends View {

    private static final int DEFAULT_ITEMS_COUNT = 5;

    private int itemsCount = DEFAULT_ITEMS_COUNT;
    /**
     * -1 means no pending item.
     */
    private int pendingItem = -1;
    private int currentItem;
    /**
     * curX is the drawn left edge, and newX is the target left edge.
     */
    private int curX, newX;

    private final Paint paint = new Paint();

    public FocusIndicatorView(Context context) {
        super(context);
        init();
    }

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public int getCurrentItem() {
        // A pending item is reported, so callers see the requested item even before layout.
        return pendingItem == -1 ? currentItem : pendingItem;
    }

    public void setCurrentItem(int item, boolean smooth) {
        int w= getWidth();
        // Integer division: width 1080 with 5 items gives 216, and leftover pixels stay unused.
        // itemsCount must be positive.
        int size = w / itemsCount;

        // Not laid out yet: remember the item and apply it on the next draw
        if (w <= 0) {
            pendingItem = item;
        } else {
            pendingItem = -1;
            // Out-of-range items are clamped; for example, 7 with 5 items becomes 4.
            if (item < 0) {
                item = 0;
            } else if (item >= itemsCount) {
                item = itemsCount - 1;
            }

            currentItem = item;
            newX = item * size;

            if (!smooth) {
                curX = newX;
            }

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int w = getWidth();
        int h= getHeight();
        int size = w / itemsCount;
        int deltaX = size / 2;

        if (w > 0 && h > 0) {
            if (pendingItem >= 0) {
                // The deferred item is applied without animation.
                setCurrentItem(pendingItem, false);
                pendingItem = -1;
            }

            // Example with size 216 (deltaX 108), moving from 0 to 432: the frames draw at 108 and
            // 216, then 324 is within 108 of the target and snaps to 432.
            if (newX > curX) {
                curX += deltaX;
                invalidate();
            } else if (newX < curX) {
                curX -= deltaX;
                invalidate();
            }

            // Snapping avoids overshoot when the distance is not a multiple of deltaX.
            if (Math.abs(newX - curX) <= deltaX) {
                curX = newX;
            }

            canvas.drawRect(curX, 0, curX + size, h, paint);
        }
    }
}
