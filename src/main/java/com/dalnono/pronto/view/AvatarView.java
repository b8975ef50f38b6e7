/*
 * Draws a filled coloured circle with a person's initials whenever the parent RoundImageView has
 * no bitmap to show. setFullName and setBackgroundColorIndex store the text and the colour choice
 * and then invalidate, and onDraw reads both.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalnono.pronto.util.Utils;

public class AvatarView extends RoundImageView {

    /**
     * The palette picked by index; it holds 15 entries.
     */
    private static final int[] BACKGROUND_COLORS = {
            0xFFFFA101, 0xFF2398DB, 0xFFD10C3A, 0xFF4DC2F8,
            0xFF93EBAE, 0xFF8781BD, 0xFFE6417B, 0xFF91D7CC,
            0xFFA092E1, 0xFF4554A7, 0xFFB6D0E7, 0xFF23C8DB,
            0xFF2398DB, 0xFF18B858, 0xFFCDE9F4 };

    private final Paint paint = new Paint();

    private String initials;

    private int colorIndex;

    public AvatarView(Context context) {
        super(context);

        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFullName(String fullName) {
        initials = Utils.extractInitials(fullName);

        invalidate();
    }

    public void setBackgroundColorIndex(int index) {
        // Wraps large indexes onto the palette: 17 becomes 17 % 15 = 2.
        colorIndex = index % BACKGROUND_COLORS.length;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasBitmapToDraw()) {
            super.onDraw(canvas);
        } else {
            // Get parameters
            final int w = getWidth();
            final int h = getHeight();
            // For a view 100 px tall, the text size is 40 and the baseline sits at 50 + 13 = 63.
            // Because drawText takes a baseline, this pushes the text down by about a third of its
            // size so it looks vertically centred.
            final int textSize = (int) (h/2.5f);
            // The radius comes from the width, so the circle fits a square view.
            final int radius = w/2;

            final int color = BACKGROUND_COLORS[colorIndex];

            // Fill background
            paint.setColor(color);
            canvas.drawCircle(w/2, h/2, radius, paint);

            // Draw initials
            if (!TextUtils.isEmpty(initials)) {
                paint.setColor(0xFFFFFFFF);
                paint.setTextSize(textSize);
                canvas.drawText(initials, w/2, h/2 + textSize/3, paint);
            }
        }
    }

}
