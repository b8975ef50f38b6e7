/*
 * Native-backed roster: it looks up one item by peer or all items, subscribes with or without a
 * message, and unsubscribes an item. Roster events go to the listener. Finalization calls dispose.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class RosterManager {
    private RosterManagerListener listener;
    /**
     * Unlike the other handles, ptr is not final, though only the constructor assigns it.
     */
    private ByteBuffer ptr;

    private RosterManager(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(RosterManagerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.dispose();
    }

    private native void dispose();

    public native void unsubscribe(RosterManagerItem itemToUnsubscribe);

    public native RosterManagerItem getRosterManagerItem(String peer);

    public native RosterManagerItem[] getRosterManagerItems();

    public native void subscribe(String peer);

    /**
     * The message comes first and the peer second, while the one-argument overload takes only the
     * peer.
     */
    public native void subscribe(String message, String peer);
}
