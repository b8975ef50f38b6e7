/*
 * Full-screen activity that shows one image in a zoomable view, taking the image URL from the
 * launching intent's extra. The image is loaded through the image cache. The progress bar is
 * hidden when loading ends, on success or failure. A failure also shows an OK dialog whose button
 * closes the activity.
 */
package com.dalnono.pronto;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.util.Utils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PhotoViewActivity extends Activity {

    public static final String EXTRA_IMAGE_URL = "image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    private void initUi() {

        // Window features must be requested before setContentView, so the title removal and
        // full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_view);

        // A missing extra leaves url null, and it is passed to the cache as is.
        final String url = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        ImageViewTouch photoImageView = (ImageViewTouch) findViewById(R.id.photo_image_view);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ImageCache.loadBitmap(photoImageView, url, new BitmapLoadListener() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                progressBar.setVisibility(View.GONE);
                // The dialog's only action ends the activity, so a failed load leaves no empty
                // viewer behind.
                Utils.showOkDialog(PhotoViewActivity.this, R.string.app_name, R.string.message_error_loading_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }
}
