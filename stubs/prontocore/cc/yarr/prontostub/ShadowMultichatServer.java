package cc.yarr.prontostub;

import cc.yarr.prontocore.messenger.Multichat;
import cc.yarr.prontocore.messenger.MultichatServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of MultichatServer: a chat server and its listed rooms.
 */
@Implements(MultichatServer.class)
public class ShadowMultichatServer {
    @RealObject
    private MultichatServer real;

    @Implementation
    protected String getServerName() {
        return ProntoServer.get().messaging.serverName(real);
    }

    @Implementation
    protected Multichat[] getChats() {
        return ProntoServer.get().messaging.chats(real);
    }
}
