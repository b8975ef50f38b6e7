/*
 * Roster entry: an ExtendedPeer with a presence status, a group name and a status message. The
 * status is converted from its native int, including code -1 for SubscribeRequest.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class RosterManagerItem extends ExtendedPeer {
    private RosterManagerItemListener listener;

    protected RosterManagerItem(ByteBuffer ptr) {
        super(ptr);
    }

    public RosterManagerItemStatus getStatus() {
        return RosterManagerItemStatus.fromInt(this.getStatusInt());
    }

    /**
     * Replaces any earlier listener, and a null value is stored as given.
     */
    public void setListener(RosterManagerItemListener listener) {
        this.listener = listener;
    }

    private native int getStatusInt();

    public native String getGroup();

    public native String getStatusMessage();
}
