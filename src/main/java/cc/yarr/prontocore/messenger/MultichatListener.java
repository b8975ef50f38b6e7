/*
 * Callbacks for participants joining a multichat, changing status or leaving it.
 */
package cc.yarr.prontocore.messenger;

import cc.yarr.prontocore.env.Peer;

public interface MultichatListener {
    void onPeerConnected(Peer peer);

    void onPeerStatusChanged(Peer peer);

    void onPeerDisconnected(Peer peer);
}
