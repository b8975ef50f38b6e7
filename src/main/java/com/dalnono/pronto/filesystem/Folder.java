/*
 * Folder node of the tree: child folders are stored by name, contact entries by uid, and each
 * child records its parent so that paths and roots can be found by walking upward. Listings return
 * new lists sorted with the shared FileEntity comparator, so child folders come before contacts.
 */
package com.dalnono.pronto.filesystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Folder extends FileEntity {

    private final Map<String, Folder> foldersMap = new HashMap<>();

    private final Map<String, FileEntity> contactsMap = new HashMap<>();

    private Folder parent;

    /**
     * Hidden folders are left out of Filesystem.getRootContents unless requested, and they sort
     * first among folders in listings.
     */
    private boolean hidden;

    private int messagesCount;

    public Folder(String name) throws FileEntityCreateException {
        super(name, Type.FOLDER);
    }

    @Override
    public String getUid() {
        return getName();
    }

    /**
     * Prepends each ancestor's name while walking up, so c under b under root a yields "a/b/c".
     */
    public String getPath() {

        String path = getName();

        Folder folder = this;

        while (folder != null) {
            folder = folder.getParent();
            if (folder != null) {
                path = folder.getName() + "/" + path;
            }
        }

        return path;
    }

    public boolean isRoot() {
        return (parent == null);
    }

    public Folder getParent() {
        return parent;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Folder getRootFolder() {
        Folder parent;
        Folder folder = this;
        while ((parent = folder.getParent()) != null) {
            folder = parent;
        }
        return folder;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void clear() {
        foldersMap.clear();
        contactsMap.clear();
    }

    public Folder getChildFolderByName(String name) {
        return foldersMap.get(name);
    }

    public synchronized void addFolder(Folder folder) {
        String name = folder.getName();
        if (name == null) {
            throw new RuntimeException("Folder name is null!");
        }
        // A child already stored under the same name is replaced in the map; that replaced child's
        // parent field is left as it was.
        folder.parent = this;
        foldersMap.put(name, folder);
    }

    public synchronized boolean removeFolder(Folder folder) {

        boolean removed;

        String name = folder.getName();
        if (name == null) {
            throw new RuntimeException("Folder name is null!");
        }

        String key = name;
        // Removal goes by name, so a child with that name is removed even if it is not the
        // instance passed in; the parent link is cleared only when it points to this folder.
        Folder removedFolder = foldersMap.remove(key);
        removed = (removedFolder != null);
        if (removed && removedFolder.parent == this) {
            removedFolder.parent = null;
        }

        return removed;
    }

    /**
     * Replaces all contacts at once; entries that share a uid keep only the last one in list
     * order. Child folders are not touched.
     */
    public void updateContents(List<? extends FileEntity> list) {
        contactsMap.clear();
        for (FileEntity fileEntity : list) {
            String uid = fileEntity.getUid();
            contactsMap.put(uid, fileEntity);
        }
    }

    public List<Folder> getFolders() {
        List<Folder> list = new ArrayList<>();
        list.addAll(foldersMap.values());
        Collections.sort(list, FileEntity.getFileEntityComparator());
        return list;
    }

    public List<FileEntity> getFolderContents() {
        List<FileEntity> list = new ArrayList<>();
        list.addAll(foldersMap.values());
        list.addAll(contactsMap.values());
        Collections.sort(list, FileEntity.getFileEntityComparator());
        return list;
    }
}
