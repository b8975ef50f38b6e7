/*
 * Read-only native view of the connection: agent name, server, session id, remote port and SSL
 * flag. The class defines no finalize or dispose step.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ConnectionInfo {
    private final ByteBuffer ptr;

    private ConnectionInfo(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public native String getAgentName();
    public native String getServer();
    public native String getSessionId();
    public native int getRemotePort();
    public native boolean getSSL();
}
