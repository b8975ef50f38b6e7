/*
 * Native-backed list of multichat servers. Servers are added and removed by name, chats are looked
 * up by name, and a single listener hears of servers being added or removed. The native side is
 * released when the object is finalized.
 */
package cc.yarr.prontocore.messenger;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class MultichatServerCollection {
    private final ByteBuffer ptr;
    private MultichatServerCollectionListener listener;

    private MultichatServerCollection(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(MultichatServerCollectionListener listener) {
        this.listener = listener;
    }

    // Object lifecycle

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    // API

    private native void dispose();

    public native MultichatServer[] getMultichatServers();

    @SuppressWarnings("UnusedReturnValue")
    public native MultichatServer addMultichatServer(String serverName);

    public native void removeMultichatServer(String serverName);

    public native Multichat getMultichat(String name);
}
