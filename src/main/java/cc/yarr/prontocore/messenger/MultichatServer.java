/*
 * Wraps a native server entry that reports its name and its chats. It frees the native side on
 * finalization and keeps one listener for chats being added or removed.
 */
package cc.yarr.prontocore.messenger;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class MultichatServer {
    private final ByteBuffer ptr;
    // Set through setListener; a later call replaces the earlier listener.
    private MultichatServerListener listener;

    private MultichatServer(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(MultichatServerListener listener) {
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

    public native String getServerName();

    public native Multichat[] getChats();
}
