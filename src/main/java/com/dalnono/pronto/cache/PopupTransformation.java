/*
 * Glide transformation that draws a chat image into a fixed-size bitmap, sized by the
 * chat_image_width and chat_image_height dimens, and clips it to a speech-bubble nine-patch. If
 * either side of the image is smaller than the target, it is scaled up to cover the whole target,
 * anchored at the top-left. Otherwise it is drawn unscaled and centered, so a larger image is
 * cropped evenly on all sides. The mask is drawn over it with DST_IN, which keeps the image only
 * where the mask is opaque.
 */
package com.dalnono.pronto.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.NinePatchDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dalnono.pronto.R;

public class PopupTransformation extends BitmapTransformation {
    private final Context context;
    private final NinePatchDrawable mask;

    public PopupTransformation(Context context, NinePatchDrawable mask) {
        super(context);

        this.context = context;
        this.mask = mask;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Resources resources = context.getResources();

        int chatImageWidth = resources.getDimensionPixelSize(R.dimen.chat_image_width);
        int chatImageHeight = resources.getDimensionPixelSize(R.dimen.chat_image_height);
        
        int incomeWidth = toTransform.getWidth();
        int incomeHeight = toTransform.getHeight();

        // Always allocates a new bitmap at the dimen size; the pool and outWidth/outHeight are not
        // used.
        Bitmap resultBitmap = Bitmap.createBitmap(chatImageWidth, chatImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Xfermode xFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        // Example: target 200x150 and image 100x100 give a=1.0 and b≈1.33. Since a<b,
        // factor=200/100=2, the image is drawn at 200x200, and its bottom 50 pixels fall outside
        // the canvas.
        if (incomeWidth < chatImageWidth || incomeHeight < chatImageHeight) {
            float a = (float) incomeWidth / incomeHeight;
            float b = (float) chatImageWidth / chatImageHeight;

            float factor;

            if (a < b) {
                factor = (float) chatImageWidth / incomeWidth;
            } else {
                factor = (float) chatImageHeight / incomeHeight;
            }

            canvas.save();
            canvas.scale(factor, factor);
            canvas.drawBitmap(toTransform, 0, 0, null);
            canvas.restore();
        } else {
            // Offsets go negative for larger images: 400x300 into 200x150 gives (-100,-75), a
            // centered crop.
            int drawBitmapX = (chatImageWidth - toTransform.getWidth()) / 2;
            int drawBitmapY = (chatImageHeight - toTransform.getHeight()) / 2;
            canvas.drawBitmap(toTransform, drawBitmapX, drawBitmapY, paint);
        }

        if (mask != null) {
            mask.getPaint().setAntiAlias(true);
            mask.getPaint().setDither(true);
            // This changes the shared drawable's own paint, so the DST_IN mode stays set on that
            // drawable after this call.
            mask.getPaint().setXfermode(xFerMode);
            mask.setBounds(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            mask.draw(canvas);
        }

        return resultBitmap;
    }

    @Override
    public String getId() {
        return getClass().getSimpleName();
    }
}
