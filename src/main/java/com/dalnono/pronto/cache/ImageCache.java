/*
 * Static helpers that show images through Glide and keep avatar bitmaps as files in the
 * CacheDirectory folders. The cache methods check the key and bitmap, then save to that key's
 * file. The matching load methods resolve the same file and pass it to loadBitmap(File), which
 * uses the file's modification time as the Glide signature, so a rewritten file is reloaded
 * instead of served from Glide's cache. URL and chat-image loads report through BitmapLoadListener
 * with a null bitmap. A synchronized set records image URLs marked bad, and the clear methods
 * delete cache directories, the own-avatar file, or Glide's caches.
 */
package com.dalnono.pronto.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.dalnono.pronto.R;
import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.util.FileUtils;
import com.dalnono.pronto.view.ChatImageView;
import com.dalnono.pronto.view.RoundImageView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class ImageCache {
    /**
     * Guarded by the class lock through the synchronized static accessors; none of the load
     * methods here consult it.
     */
    private static final Set<String> badImageUrlSet = new HashSet<>();

    /**
     * Glide gives a drawable rather than a Bitmap, so onSuccess receives null. Both callbacks
     * return false, so Glide still applies the result or error to the view itself.
     */
    public static void loadBitmap(final ImageView imageView, String imageUrl, final BitmapLoadListener listener) {
        Context context = imageView.getContext();

        RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFail();
                }

                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    listener.onSuccess(imageView, null);
                }

                return false;
            }
        };

        // Binding the request to the application context ties it to the app's lifetime, not to an
        // activity's.
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .listener(requestListener)
                .into(imageView);
    }

    public static void loadBitmap(final ImageView imageView, File imageFile, final BitmapLoadListener listener) {
        Context context = imageView.getContext();

        // Clears the old drawable first, so a stale avatar is not shown while loading or when the
        // file is missing.
        if (imageView instanceof RoundImageView) {
            ((RoundImageView) imageView).clearImageDrawable();
        }

        // A missing file fails at once without starting a Glide request; a RoundImageView stays
        // cleared.
        if (imageFile.exists()) {
            RequestListener<File, Bitmap> requestListener = new RequestListener<File, Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onSuccess(imageView, resource);
                    }

                    return false;
                }

                @Override
                public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                    if (listener != null)
                        listener.onFail();

                    return false;
                }
            };

            Glide.with(context.getApplicationContext())
                    .load(imageFile)
                    .asBitmap()
                    .signature(new StringSignature(String.valueOf(imageFile.lastModified())))
                    .centerCrop()
                    .listener(requestListener)
                    .into(imageView);
        } else {
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    public synchronized static void addBadImageUrl(String imageUrl) {
        badImageUrlSet.add(imageUrl);
    }

    public synchronized static boolean isBadImageUrl(String imageUrl) {
        return badImageUrlSet.contains(imageUrl);
    }

    public static synchronized void clearBadImageUrls() {
        badImageUrlSet.clear();
    }

    /**
     * Loads a chat image into the bubble view, clipped to a blue bubble for own messages and gray
     * otherwise. On success the view gets statusOnSuccess; on failure it gets ERROR and a white
     * fill.
     */
    public static void loadMessageImage(Context context, final String imageUrl, final ChatImageView view, final ChatImageUploader.Status statusOnSuccess, boolean isMe, final BitmapLoadListener listener) {
        // Cast assumes both bubble drawables are nine-patch resources.
        NinePatchDrawable mask = (NinePatchDrawable) context.getResources().getDrawable(isMe ? R.drawable.speech_bubble_blue_first : R.drawable.speech_bubble_gray_first);
        PopupTransformation transformation = new PopupTransformation(context, mask);

        RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Acts only if the view still holds this URL, so a late result for a URL the view
                // no longer shows leaves the view and listener untouched.
                String currentUrl = view.getImageUrl();

                if (currentUrl != null && currentUrl.equals(imageUrl)) {
                    view.setStatus(ChatImageUploader.Status.ERROR);
                    view.getImageView().setImageResource(android.R.color.white);

                    if (listener != null) {
                        listener.onFail();
                    }
                }

                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                String currentUrl = view.getImageUrl();

                if (currentUrl != null && currentUrl.equals(imageUrl)) {
                    view.setStatus(statusOnSuccess);

                    if (listener != null) {
                        listener.onSuccess(view.getImageView(), null);
                    }
                }

                return false;
            }
        };

        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .transform(transformation)
                .listener(requestListener)
                .into(view.getImageView());
    }

    /**
     * Throws on an empty peer or null bitmap; Base64ImageDecoder catches these. Returns whatever
     * FileUtils.saveBitmap reports.
     */
    public static boolean cacheRosterAvatarBitmap(Context context, String peer, Bitmap avatar) {
        if (TextUtils.isEmpty(peer))
            throw new RuntimeException("Peer argument is empty!");

        if (avatar == null)
            throw new RuntimeException("Avatar bitmap is null!");

        File newCachedFile = CacheDirectory.BUDDY_AVATARS.getCachedFile(context, peer);

        return FileUtils.saveBitmap(avatar, newCachedFile);
    }

    public static boolean cacheFilesystemContactAvatarBitmap(Context context, String uid, Bitmap avatar) {
        if (TextUtils.isEmpty(uid))
            throw new RuntimeException("UID argument is empty!");

        if (avatar == null)
            throw new RuntimeException("Avatar bitmap is null!");

        File outputFile = CacheDirectory.FILESYSTEM_CONTACT_AVATARS.getCachedFile(context, uid);
        return FileUtils.saveBitmap(avatar, outputFile);
    }

    public static boolean cachePhoneContactBitmap(Context context, String contactId, Bitmap avatar) {
        if (TextUtils.isEmpty(contactId))
            throw new RuntimeException("Contact ID argument is empty!");

        if (avatar == null)
            throw new RuntimeException("Phone contact bitmap is null!");

        File newCachedFile = CacheDirectory.PHONE_CONTACT_ICONS.getCachedFile(context, contactId);

        return FileUtils.saveBitmap(avatar, newCachedFile);
    }

    /**
     * Convenience overload with no listener; the same pattern is used for phone and filesystem
     * contacts and for the own avatar.
     */
    public static void loadAvatarFromCache(Context context, String peer, ImageView imageView) {
        loadAvatarFromCache(context, peer, imageView, null);
    }

    public static void loadAvatarFromCache(Context context, String peer, ImageView imageView, BitmapLoadListener listener) {
        File fileToLoad = CacheDirectory.BUDDY_AVATARS.getCachedFile(context, peer);
        loadBitmap(imageView, fileToLoad, listener);
    }

    public static void loadPhoneContactIconFromCache(Context context, String contactId, ImageView imageView) {
        loadPhoneContactIconFromCache(context, contactId, imageView, null);
    }

    public static void loadPhoneContactIconFromCache(Context context, String contactId, ImageView imageView, BitmapLoadListener listener) {
        File fileToLoad = CacheDirectory.PHONE_CONTACT_ICONS.getCachedFile(context, contactId);
        loadBitmap(imageView, fileToLoad, listener);
    }

    public static void loadFilesystemContactIconFromCache(Context context, String uid, ImageView imageView) {
        loadFilesystemContactIconFromCache(context, uid, imageView, null);
    }

    public static void loadFilesystemContactIconFromCache(Context context, String uid, ImageView imageView, BitmapLoadListener listener) {
        File fileToLoad = CacheDirectory.FILESYSTEM_CONTACT_AVATARS.getCachedFile(context, uid);
        loadBitmap(imageView, fileToLoad, listener);
    }

    public static void loadMyAvatarImage(Context context, ImageView imageView) {
        loadMyAvatarImage(context, imageView, null);
    }

    public static void loadMyAvatarImage(Context context, ImageView imageView, BitmapLoadListener listener) {
        // The own avatar lives outside CacheDirectory, at the same path that clearMyProfileAvatar
        // deletes.
        File fileToLoad = FileUtils.getPath(context, "me", "me.jpg");
        loadBitmap(imageView, fileToLoad, listener);
    }

    public static boolean clearFilesystemContactAvatarCache(Context context) {
        return CacheDirectory.FILESYSTEM_CONTACT_AVATARS.deleteDirectory(context);
    }

    public static boolean clearBuddiesAvatarCache(Context context) {
        return CacheDirectory.BUDDY_AVATARS.deleteDirectory(context);
    }

    /**
     * Also wipes Glide's whole disk cache synchronously, so Glide requires this to be called off
     * the main thread.
     */
    public static boolean clearPhoneContactsIconCache(Context context) {
        Glide.get(context.getApplicationContext()).clearDiskCache();
        return CacheDirectory.PHONE_CONTACT_ICONS.deleteDirectory(context);
    }

    public static boolean clearMyProfileAvatar(Context context) {
        File avatarFile = FileUtils.getPath(context, "me", "me.jpg");
        // Returns false when the file does not exist as well as when deletion fails.
        return avatarFile.delete();
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache on a background thread,
     * hence the split. The disk part finishes after this method returns.
     */
    public static void clearGlideCaches(final Context context) {
        Timber.d("Running synchronous RAM cache cleanup");
        Glide.get(context.getApplicationContext()).clearMemory();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Timber.d("Running asynchronous disk cache cleanup");
                Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        }).start();
    }
}
