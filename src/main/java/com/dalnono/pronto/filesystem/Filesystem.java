/*
 * Keeps a tree of named folders whose roots are stored by name, with slash-separated paths such as
 * "a/b/c" used to create, find and remove folders. createFolder splits a path and reuses or builds
 * each level through Folder.addFolder. getFolderByPath walks the same levels without changing
 * anything. removeFolder detaches a folder from its parent or from the root map. getRootContents
 * merges the root folders and the domain directory map into one sorted list, and printHierarchy
 * logs the tree depth-first.
 */
package com.dalnono.pronto.filesystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Filesystem {

    private final Map<String, Folder> rootFoldersMap = new HashMap<>();

    private final Map<String, Folder> domainDirectoriesMap = new HashMap<>();

    private static final String PATH_DELIMITER = "/";

    public Filesystem() {
        // empty
    }

    public void clear() {
        rootFoldersMap.clear();
        domainDirectoriesMap.clear();
    }

    /**
     * A path with no slash names a root folder, while "a/b" becomes ["a","b"]. A leading or
     * doubled slash yields an empty segment; its Folder constructor then fails, and the failure
     * surfaces as a RuntimeException.
     */
    public synchronized Folder createFolder(String path) {

        Folder folder;

        if (path.contains(PATH_DELIMITER)) {
            String[] items = path.split(PATH_DELIMITER);
            folder = createChildFolder(items);
        }
        else {
            folder = createRootFolder(path);
        }

        return folder;
    }

    public synchronized boolean removeFolder(String path) {

        boolean removed = false;

        Folder folder = getFolderByPath(path);

        if (folder != null) {
            // A root folder is emptied before it is dropped from the map; the map key is the whole
            // path, which for a root is just its name.
            if (folder.isRoot()) {
                folder.clear();
                String key = path;
                removed = rootFoldersMap.remove(key) != null;
            }
            else {
                Folder parent = folder.getParent();
                removed = parent.removeFolder(folder);
            }
        }

        return removed;
    }

    /**
     * When a root of that name already exists it is returned as is, so repeated calls never
     * replace a populated root.
     */
    private Folder createRootFolder(String name) {

        Folder folder;

        if (rootFoldersMap.containsKey(name)) {
            folder = rootFoldersMap.get(name);
        }
        else {
            try {
                folder = new Folder(name);
            }
            catch (FileEntityCreateException exception) {
                throw new RuntimeException("Folder name is empty", exception);
            }
            rootFoldersMap.put(name, folder);
        }

        return folder;
    }

    private Folder createChildFolder(String[] path) {

        // The whole path is looked up first; only when it is missing does the walk below create
        // the root and each absent level.
        Folder child = getFolderByPath(path);

        if (child == null) {

            String topFolderName = path[0];
            Folder folder = createRootFolder(topFolderName);

            for (int i = 1; i < path.length; i++) {
                String childFolderName = path[i];
                // reuse intermediate folders that already exist
                Folder childFolder = folder.getChildFolderByName(childFolderName);
                if (childFolder == null) {
                    try {
                        childFolder = new Folder(childFolderName);
                    }
                    catch (FileEntityCreateException exception) {
                        throw new RuntimeException("Folder name is empty", exception);
                    }
                    // addFolder also sets the new folder's parent, which getPath, isRoot and
                    // removeFolder depend on.
                    folder.addFolder(childFolder);
                }
                folder = childFolder;
            }
            child = folder;
        }

        return child;
    }

    public List<FileEntity> getRootContents(boolean includeHidden) {
        List<FileEntity> list = new ArrayList<>();
        list.addAll(rootFoldersMap.values());
        list.addAll(domainDirectoriesMap.values());
        Iterator<FileEntity> iterator = list.iterator();
        // Only Folder entries carry a hidden flag, so entries of other types always pass this
        // filter.
        if (!includeHidden) {
            while (iterator.hasNext()) {
                FileEntity item = iterator.next();
                if (item.getType() == FileEntity.Type.FOLDER) {
                    Folder folder = (Folder)item;
                    if (folder.isHidden()) {
                        iterator.remove();
                    }
                }
            }
        }
        Collections.sort(list, FileEntity.getFileEntityComparator());
        return list;
    }

    /**
     * Rejoins the split segments with the delimiter so this lookup shares the string-based walk;
     * for example, ["a","b"] becomes "a/b".
     */
    private Folder getFolderByPath(String[] path) {
        StringBuilder builder = new StringBuilder();
        int length = path.length;
        for (int i = 0; i < length; i++) {
            builder.append(path[i]);
            if (i < (length - 1)) {
                builder.append(PATH_DELIMITER);
            }
        }
        return getFolderByPath(builder.toString());
    }

    public Folder getFolderByPath(String path) {

        Folder folder;

        if (path.contains(PATH_DELIMITER)) {

            String[] part = path.split(PATH_DELIMITER);

            folder = rootFoldersMap.get(part[0]);

            if (folder != null) {
                for (int i = 1; i < part.length; i++) {
                    folder = folder.getChildFolderByName(part[i]);
                    // A missing intermediate level ends the walk with null instead of calling into
                    // a null folder.
                    if (folder == null) return null;
                }
            }
        }
        else {
            folder = rootFoldersMap.get(path);
        }

        return folder;
    }

    /**
     * Current recursion depth for printFolderContents; it rises on entry and falls on exit, so it
     * is back to zero after each top-level call.
     */
    private int level;

    public void printHierarchy() {

        Timber.d("*** FILESYSTEM ***");

        Timber.d("[Regular Directories]");
        for (Folder folder : rootFoldersMap.values()) {
            printFolderContents(folder);
        }
        Timber.d("[Domain Directories]");
        for (Folder folder : domainDirectoriesMap.values()) {
            printFolderContents(folder);
        }
    }

    private void printFolderContents(Folder folder) {
        level++;
        StringBuilder builder = new StringBuilder();
        // Roots print without indent; nested folders get two spaces per level plus an arrow, so
        // depth 2 gives four spaces followed by " ↳ ".
        if (level > 1) {
            for (int i = 0; i < level; i++) {
                builder.append("  ");
            }
            builder.append(" ↳ ");
        }
        builder.append(folder.getName());
        Timber.d(builder.toString());
        for (Folder childFolder : folder.getFolders()) {
            printFolderContents(childFolder);
        }
        level--;
    }
}
