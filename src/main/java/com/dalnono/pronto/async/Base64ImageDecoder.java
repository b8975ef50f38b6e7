/*
 * Turns Base64 avatar images into bitmaps on a pool of worker threads, one per available
 * processor. Each decoded bitmap is written to the cache location its AvatarSource selects and
 * then passed to the optional callback. Tasks count as equal when their uids match, so decode()
 * first drops a still-queued task for the same uid, leaving only the newest image for that uid
 * waiting. A task that is already running is not affected. Any failure inside a task is logged and
 * swallowed, and the callback runs on the worker thread, not the caller's.
 */
package com.dalnono.pronto.async;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalnono.pronto.cache.AvatarSource;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.ImageBase64;
import com.dalnono.pronto.util.FileUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class Base64ImageDecoder {
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Held as a field so decode() can remove pending duplicates from it; it is unbounded, so
     * execute() never rejects a task while the pool is running.
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    /**
     * Core and maximum sizes are equal, so the pool never grows past NUMBER_OF_CORES threads and
     * the keep-alive time retires none of them.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(
            NUMBER_OF_CORES, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, queue);

    private final Context context;
    private final Callback callback;

    public Base64ImageDecoder(Context context, Callback callback){
        Timber.d("Creating image decoder. Number of cores: %d", NUMBER_OF_CORES);
        this.context = context;
        this.callback = callback;
    }

    public void decode(AvatarSource source, String uid, ImageBase64 image){
        SingleDecodeTask task = new SingleDecodeTask(context, source, uid, image, callback);

        // remove() relies on equals(), which compares only uid, so a queued task for the same uid
        // is replaced even if its source or image differs.
        if(queue.remove(task)){
            Timber.d("Duplicate task '%s' removed from queue", uid);
        }

        executorService.execute(task);
    }

    private static class SingleDecodeTask implements Runnable {
        private final Context context;
        private final AvatarSource source;
        private final String uid;
        private final ImageBase64 image;
        private final Callback callback;

        public SingleDecodeTask(Context context, AvatarSource source, String uid, ImageBase64 image, Callback callback) {
            this.context = context;
            this.source = source;
            this.uid = uid;
            this.image = image;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // A null bitmap skips both caching and the callback, with no log.
                Bitmap bitmap = image.createBitmap();

                if(bitmap != null){
                    Timber.d("[START] Decoder thread %s. Source: %s", Thread.currentThread().getId(), source);

                    // PHONE_CONTACT matches none of these branches, so nothing is cached for it,
                    // but the callback still fires.
                    if(AvatarSource.ROSTER_CONTACT == source) {
                        ImageCache.cacheRosterAvatarBitmap(context, uid, bitmap);
                    } else if(AvatarSource.FILESYSTEM_CONTACT == source) {
                        ImageCache.cacheFilesystemContactAvatarBitmap(context, uid, bitmap);
                    } else if(AvatarSource.MY_AVATAR == source) {
                        FileUtils.cacheMyAvatarBitmap(context, bitmap);
                    }

                    if(callback != null) {
                        callback.onDecode(source, uid, bitmap);
                    }

                    Timber.d("[FINISH] Decoder thread %s", Thread.currentThread().getId());
                }
            } catch (Throwable t) {
                Timber.e(t, "Decoding '%s' failed", uid);
            }
        }

        @Override
        public boolean equals(Object object) {
            // uid must not be null, because both equals and hashCode dereference it.
            if(object instanceof SingleDecodeTask){
                SingleDecodeTask task = (SingleDecodeTask) object;
                return task.uid.equals(uid);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return uid.hashCode();
        }
    }

    public interface Callback {
        void onDecode(AvatarSource source, String uid, Bitmap bitmap);
    }
}
