/*
 * Callback that receives the folder names produced by AddressBook.resolveSharedFolders.
 */
package cc.yarr.prontocore.env;

public interface ResolveSharedFoldersListener {
    void onSharedFolders(String[] folders);
}
