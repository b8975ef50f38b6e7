/*
 * Upload callbacks: supply data on request for a given byte count, then receive either the
 * resulting url, md5 and file name or an error code and message.
 */
package cc.yarr.prontocore.storage;

public interface ProntoStorageUploadSharedFileListener {
    byte[] onUploadDataRequested(int bytes);

    void onUploadCompleted(String url, String md5, String filename);

    void onUploadFailed(int error_code, String error_message);
}
