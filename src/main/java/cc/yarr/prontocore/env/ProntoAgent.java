/*
 * Root handle of the native core. The static create builds an agent for a base directory, and
 * setup supplies the user part, domain part and auth. The agent then hands out its profile,
 * address book, storage, messenger, VoIP, domain book, roster manager and connection info as
 * native handles. Status and init state cross the native boundary as ints and are converted to
 * enums here. Password calls report through a CompletionListener. Finalization calls dispose.
 */
package cc.yarr.prontocore.env;

import cc.yarr.prontocore.env.exceptions.FailedToCreateProntoAgentException;
import cc.yarr.prontocore.messenger.ProntoMessenger;
import cc.yarr.prontocore.storage.ProntoStorage;
import cc.yarr.prontocore.voip.ProntoVoIP;

import java.nio.ByteBuffer;

public class ProntoAgent {
    static {
        // Class initialization runs before the first static call, so create always finds the
        // library loaded.
        System.loadLibrary("prontocore");
    }

    private ProntoAgentListener listener;
    private final ByteBuffer ptr;

    private ProntoAgent(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public void setListener(ProntoAgentListener listener) {
        this.listener = listener;
    }

    public ProntoAgentStatus getStatus() {
        // Codes index ProntoAgentStatus.values(), so 8 gives Online.
        return ProntoAgentStatus.fromInt(getStatusInt());
    }

    public void setStatus(ProntoAgentStatus status) {
        // A null status throws NullPointerException before the native call.
        setStatusInt(status.toInt());
    }

    public ProntoAgentInitState getCurrentState() {
        // Codes 0, 1 and 3 map to OK, Setup and Error. Any other code, 2 included, throws
        // IllegalArgumentException.
        return ProntoAgentInitState.fromInt(getCurrentStateInt());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    private native int getStatusInt();

    private native void setStatusInt(int status);

    private native int getCurrentStateInt();

    public native Profile getProfile();

    public native AddressBook getAddressBook();

    public native ProntoStorage getStorage();

    public native ProntoMessenger getMessenger();

    public native ProntoVoIP getVoIP();

    public native ConnectionInfo getConnectionInfo();

    public native String getStatusMessage();

    public native void setStatusMessage(String newStatus);

    public native DomainBook getDomainBook();

    public native void setup(String userPart, String domainPart, String auth);

    public static native ProntoAgent create(String baseDir) throws FailedToCreateProntoAgentException;

    public native void changePassword(String newPassword, String options, CompletionListener completionListener);

    public native void setRestorePasswordMail(String mail, CompletionListener completionListener);

    public native void logout();

    public native RosterManager getRosterManager();

    private native void dispose();
}
