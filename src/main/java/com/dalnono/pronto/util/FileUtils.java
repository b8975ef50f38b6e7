/*
 * Saves, copies and deletes files inside the app's private directories, which it obtains through
 * Context.getDir. Bitmaps are written as JPEG at a fixed quality, either to a named directory and
 * file or to a given File. The profile avatar is always the file "me.jpg" in the "me" directory.
 * The replacement methods copy an existing file over the avatar or over a contact's cached avatar
 * file, using the private channel copier. Directory removal is recursive through Apache Commons
 * IO, and the boolean methods report I/O failures by returning false instead of throwing.
 */
package com.dalnono.pronto.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.dalnono.pronto.cache.CacheDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import timber.log.Timber;

public class FileUtils {

    private static final String SESSION_RESTORE_DIRECTORY_NAME = "session";
    private static final String SESSION_RESTORE_FILE_NAME = "restore.dat";

    /**
     * Quality value passed to Bitmap.compress, on its 0–100 scale.
     */
    private static final int JPEG_COMPRESS_QUALITY = 85;

    public static final String MY_PROFILE_DIRECTORY_NAME = "me";
    public static final String MY_AVATAR_IMAGE = "me.jpg";

    /**
     * getDir creates the directory when it is missing, so the returned file's parent exists, but
     * the file itself is not created. Wrapping the application context keeps the location
     * independent of which Activity or Service was passed in.
     */
    public static File getPath(Context context, String targetDirectory, String targetFilePath) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File directory = contextWrapper.getDir(targetDirectory, Context.MODE_PRIVATE);
        return new File(directory, targetFilePath);
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, String directory, String fileName) {
        File filePath = getPath(context, directory, fileName);
        return saveBitmap(bitmap, filePath);
    }

    /**
     * Overwrites filePath with the JPEG-encoded bitmap. The result is true only when compress
     * succeeds and the first close succeeds. Any exception, such as a missing parent directory, is
     * printed and gives false. The finally block closes the stream again so it is released even
     * when compress throws, and a second close has no effect.
     */
    public static boolean saveBitmap(Bitmap bitmap, File filePath) {
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = new FileOutputStream(filePath);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_COMPRESS_QUALITY, outputStream);
            // Closing before result is set means a failed close makes the method return false even
            // if compress succeeded.
            outputStream.close();
            result = compressed;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes to the same me/me.jpg file that replaceMyAvatarBitmap targets, replacing any earlier
     * avatar.
     */
    public static boolean cacheMyAvatarBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, MY_PROFILE_DIRECTORY_NAME, MY_AVATAR_IMAGE);
    }

    /**
     * Copies the full content of fromFile into toFile with one FileChannel.transferTo call. toFile
     * is truncated first, and fromFile is left in place. Returns false if either file cannot be
     * opened or if the transfer throws.
     */
    private static boolean moveFile(File fromFile, File toFile) {
        boolean result = false;
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(fromFile).getChannel();
            destination = new FileOutputStream(toFile).getChannel();
        } catch (IOException e) {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e1) {
                    Timber.w(e1);
                }
            }
            return false;
        }
        try {
            source.transferTo(0, source.size(), destination);
            result = true;
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            // Both channels opened successfully to reach this block, so destination needs no null
            // check.
            try {
                if (source != null) {
                    source.close();
                }
                destination.close();
            } catch (IOException e) {
                Timber.w(e);
            }
        }
        return result;
    }

    public static boolean replaceMyAvatarBitmap(Context context, File filePath) {
        File target = getPath(context, MY_PROFILE_DIRECTORY_NAME, MY_AVATAR_IMAGE);
        return moveFile(filePath, target);
    }

    /**
     * The target path comes from the buddy-avatars cache entry for the contact string.
     */
    public static boolean replaceContactBitmap(Context context, String contact, File file) {
        File target = CacheDirectory.BUDDY_AVATARS.getCachedFile(context, contact);
        return moveFile(file, target);
    }

    public static File getMyProfileDirectory(Context context) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        return contextWrapper.getDir(MY_PROFILE_DIRECTORY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * getDir recreates the directory if it is absent, so the recursive delete always runs on an
     * existing directory. Returns true only when commons-io removed the whole tree without an
     * IOException.
     */
    public static boolean deleteDirectory(Context context, String directoryName) {
        boolean result = true;
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File directory = contextWrapper.getDir(directoryName, Context.MODE_PRIVATE);
        try {
            org.apache.commons.io.FileUtils.deleteDirectory(directory);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        if (result) {
            Timber.d("Removing directory /%s - OK", directoryName);
        } else {
            Timber.e("Removing directory /%s - FAIL", directoryName);
        }
        return result;
    }

    public static boolean deleteMyProfileDirectory(Context context) {
        return deleteDirectory(context, MY_PROFILE_DIRECTORY_NAME);
    }

}
