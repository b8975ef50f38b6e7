/*
 * Encodes bitmaps to Base64 strings on one background thread, so tasks run one at a time in
 * submission order. Each task calls ImageBase64.toBase64 with the given w and h and passes the
 * string to the listener.
 */
package com.dalnono.pronto.async;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalnono.pronto.model.ImageBase64;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class Base64ImageEncoder {
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public Base64ImageEncoder(){
        Timber.d("Creating image encoder");
    }

    /**
     * Despite the name, this queues an encode; the listener is called on the executor thread, not
     * the caller's.
     */
    public void decode(@NonNull Bitmap bitmap, int w, int h, @NonNull DecoderListener decoderListener) {
        executorService.submit(new SingleDecodeTask(bitmap, w, h, decoderListener));
    }

    private static class SingleDecodeTask implements Runnable {
        private final Bitmap bitmap;
        private final int w;
        private final int h;
        private final DecoderListener callback;

        public SingleDecodeTask(@NonNull Bitmap bitmap, int w, int h, @NonNull DecoderListener callback) {
            this.bitmap = bitmap;
            this.w = w;
            this.h = h;
            this.callback = callback;
        }

        @Override
        public void run() {
            Timber.d("[START] Encoder task %s", Thread.currentThread().getId());
            // An exception thrown here is captured in the Future that submit() returns, which is
            // discarded, so on failure the listener is never called and nothing is logged.
            callback.onImageEncoded(ImageBase64.toBase64(bitmap, w, h));
            Timber.d("[FINISH] Encoder task %s", Thread.currentThread().getId());
        }
    }

    public interface DecoderListener {
        void onImageEncoded(String data);
    }
}
