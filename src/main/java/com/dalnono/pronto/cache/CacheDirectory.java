/*
 * Maps each kind of cached avatar to a private app directory and a file-name pattern. Callers can
 * get the file for one key or delete a whole kind at once.
 */
package com.dalnono.pronto.cache;

import android.content.Context;
import android.content.ContextWrapper;

import com.dalnono.pronto.util.FileUtils;

import java.io.File;

public enum CacheDirectory {
    BUDDY_AVATARS("roster_avatars", "avatar_%s.jpg"), // Buddy avatars. Use peer as key
    FILESYSTEM_CONTACT_AVATARS("mailbox_avatars", "avatar_%s.jpg"), // Filesystem contact avatar. Use uid as key
    PHONE_CONTACT_ICONS("phone_contact_avatars", "avatar_%s.jpg"); // Phone contact avatar. Use contactId as key

    private final String directoryName;
    private final String filePattern;

    CacheDirectory(String directoryName, String filePattern) {
        this.directoryName = directoryName;
        this.filePattern = filePattern;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getFilePattern() {
        return filePattern;
    }

    /**
     * Inserts the key into the pattern, so BUDDY_AVATARS with "bob" gives avatar_bob.jpg inside
     * the roster_avatars directory. getDir creates the directory when it is absent.
     */
    public File getCachedFile(Context context, String argument) {
        // Uses the application context, so the result does not depend on which context the caller
        // passes.
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        String filename = String.format(filePattern, argument);
        File directory = contextWrapper.getDir(directoryName, Context.MODE_PRIVATE);
        return new File(directory, filename);
    }

    public boolean deleteDirectory(Context context) {
        return FileUtils.deleteDirectory(context, directoryName);
    }
}
