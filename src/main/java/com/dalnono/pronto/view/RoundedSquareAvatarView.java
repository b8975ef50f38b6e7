/*
 * A square image view that can draw a white rounded-rectangle outline around its content. init
 * reads one dimension and uses it both as the corner radius and as the stroke width.
 * setBorderVisible toggles the outline and forces a redraw.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalnono.pronto.R;

public class RoundedSquareAvatarView extends SquareImageView {
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private int radius;
    private boolean borderVisible;

    public RoundedSquareAvatarView(Context context) {
        super(context);
        init();
    }

    public RoundedSquareAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedSquareAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs from every constructor, so the paint is ready before the first onDraw.
        this.radius = getResources().getDimensionPixelSize(R.dimen.chat_info_small_avatar_radius);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (borderVisible) {
            // A stroke is centred on the rect edge. With a 6 px stroke the offset is 2, so the
            // edge sits at -2 and the stroke covers -5 to 1. Only a thin band is painted inside
            // the view, and most of the stroke falls outside its bounds.
            float offset = paint.getStrokeWidth() / 3f;
            rect.set(-offset, -offset, getWidth() + offset, getHeight() + offset);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
        invalidate();
    }
}
