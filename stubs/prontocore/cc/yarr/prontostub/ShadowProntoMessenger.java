/*
 * Each member resolves the wrapper's Session through ProntoServer.session and hands it, with its
 * arguments, to the server's messaging part.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.CreateMultichatListener;
import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.MultichatServerCollection;
import cc.yarr.prontocore.messenger.ProntoMessenger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ProntoMessenger, over Messaging: the account's open
 * dialogs (one Dialog per peer and agent), chat servers and ad-hoc group chats.
 */
@Implements(ProntoMessenger.class)
public class ShadowProntoMessenger {
    @RealObject
    private ProntoMessenger real;

    private Session session() {
        return ProntoServer.get().session(real);
    }

    @Implementation
    protected Dialog create(Peer endPoint) {
        return ProntoServer.get().messaging.create(session(), (Object) endPoint);
    }

    @Implementation
    protected Dialog create(String peer) {
        return ProntoServer.get().messaging.create(session(), peer);
    }

    @Implementation
    protected Dialog[] getDialogs() {
        return ProntoServer.get().messaging.dialogs(session());
    }

    @Implementation
    protected void finish(Dialog dialog) {
        ProntoServer.get().messaging.finish(session(), dialog);
    }

    @Implementation
    protected MultichatServerCollection getMultichatServers() {
        return ProntoServer.get().messaging.serverCollection(session());
    }

    @Implementation
    protected void createMultichat(String[] peers, CreateMultichatListener listener) {
        ProntoServer.get().messaging.createMultichat(session(), peers, listener);
    }
}
