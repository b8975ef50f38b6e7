package cc.yarr.prontocore.storage;

import java.nio.ByteBuffer;

/**
 * Shared file storage, obtained from ProntoAgent.getStorage; native code creates every instance.
 */
public class ProntoStorage {
    private final ByteBuffer ptr;

    private ProntoStorage(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    /**
     * Returns at once; the data is pulled through listener.onUploadDataRequested until it returns
     * an empty array, and the outcome arrives through the same listener.
     */
    public native void uploadSharedFile(String fileName, ProntoStorageUploadSharedFileListener listener);
}
