package cc.yarr.prontostub;

import cc.yarr.prontocore.messenger.Multichat;
import cc.yarr.prontocore.messenger.MultichatServer;
import cc.yarr.prontocore.messenger.MultichatServerCollection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of MultichatServerCollection: the chat servers the account
 * has added, and rooms by address.
 */
@Implements(MultichatServerCollection.class)
public class ShadowMultichatServerCollection {
    @RealObject
    private MultichatServerCollection real;

    @Implementation
    protected MultichatServer[] getMultichatServers() {
        return ProntoServer.get().messaging.servers(real);
    }

    @Implementation
    protected MultichatServer addMultichatServer(String serverName) {
        return ProntoServer.get().messaging.addServer(real, serverName);
    }

    @Implementation
    protected void removeMultichatServer(String serverName) {
        ProntoServer.get().messaging.removeServer(real, serverName);
    }

    /**
     * name is the room's peer.
     */
    @Implementation
    protected Multichat getMultichat(String name) {
        return ProntoServer.get().messaging.multichat(real, name);
    }
}
