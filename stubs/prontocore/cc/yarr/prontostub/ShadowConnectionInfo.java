package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ConnectionInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ConnectionInfo: the signed-in domain is the server; the
 * connection is reported as SSL on the usual client port.
 */
@Implements(ConnectionInfo.class)
public class ShadowConnectionInfo {
    private static final int CLIENT_PORT = 5223;

    @RealObject
    private ConnectionInfo real;

    private Session session() {
        return ProntoServer.get().session(real);
    }

    @Implementation
    protected String getAgentName() {
        return "prontocore";
    }

    @Implementation
    protected String getServer() {
        synchronized (ProntoServer.get()) {
            Session s = session();
            return s.account == null ? "" : s.account.domain;
        }
    }

    @Implementation
    protected String getSessionId() {
        synchronized (ProntoServer.get()) {
            Session s = session();
            return s.signedIn() ? "session-" + s.id : "";
        }
    }

    @Implementation
    protected int getRemotePort() {
        return CLIENT_PORT;
    }

    @Implementation
    protected boolean getSSL() {
        return true;
    }
}
