/*
 * Callbacks for ImageCache loads; URL-based loads pass a null bitmap to onSuccess.
 */
package com.dalnono.pronto.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapLoadListener {
    void onSuccess(ImageView view, Bitmap bitmap); // bitmap may be null
    void onFail();
}
