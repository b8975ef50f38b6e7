package cc.yarr.prontostub;

import cc.yarr.prontocore.storage.ProntoStorage;
import cc.yarr.prontocore.storage.ProntoStorageUploadSharedFileListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ProntoStorage: uploads are kept and served back from a
 * loopback HTTP address (FileHost).
 */
@Implements(ProntoStorage.class)
public class ShadowProntoStorage {
    @RealObject
    private ProntoStorage real;

    @Implementation
    protected void uploadSharedFile(String fileName, ProntoStorageUploadSharedFileListener listener) {
        ProntoServer server = ProntoServer.get();
        server.upload(server.session(real), fileName, listener);
    }
}
