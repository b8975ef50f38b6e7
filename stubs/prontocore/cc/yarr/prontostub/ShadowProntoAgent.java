/*
 * Every instance member first resolves the wrapper's Session through ProntoServer.session and
 * passes it on, while create goes straight to ProntoServer.create. DomainBook, ConnectionInfo and
 * ProntoStorage come from ProntoServer.stable with the session given twice. The messenger and VoIP
 * objects come from the server's messaging and telephony parts, and the other members call the
 * ProntoServer methods named after them.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.AddressBook;
import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.ConnectionInfo;
import cc.yarr.prontocore.env.DomainBook;
import cc.yarr.prontocore.env.Profile;
import cc.yarr.prontocore.env.ProntoAgent;
import cc.yarr.prontocore.env.RosterManager;
import cc.yarr.prontocore.env.exceptions.FailedToCreateProntoAgentException;
import cc.yarr.prontocore.messenger.ProntoMessenger;
import cc.yarr.prontocore.storage.ProntoStorage;
import cc.yarr.prontocore.voip.ProntoVoIP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ProntoAgent: agent creation over a base directory (a
 * session kept there is restored), sign-in, sign-out, presence, password and the per-agent
 * objects, which keep their identity. The static initializer no longer loads the library.
 */
@Implements(ProntoAgent.class)
public class ShadowProntoAgent {
    @RealObject
    private ProntoAgent real;

    protected static void __staticInitializer__() {
    }

    private Session session() {
        return ProntoServer.get().session(real);
    }

    @Implementation
    protected static ProntoAgent create(String baseDir) throws FailedToCreateProntoAgentException {
        return ProntoServer.get().create(baseDir);
    }

    @Implementation
    protected void setup(String userPart, String domainPart, String auth) {
        ProntoServer.get().setup(session(), userPart, domainPart, auth);
    }

    @Implementation
    protected void logout() {
        ProntoServer.get().logout(session());
    }

    @Implementation
    protected int getCurrentStateInt() {
        return ProntoServer.get().state(session());
    }

    @Implementation
    protected int getStatusInt() {
        return ProntoServer.get().status(session());
    }

    @Implementation
    protected void setStatusInt(int status) {
        ProntoServer.get().setStatus(session(), status);
    }

    @Implementation
    protected String getStatusMessage() {
        return ProntoServer.get().statusMessage(session());
    }

    @Implementation
    protected void setStatusMessage(String newStatus) {
        ProntoServer.get().setStatusMessage(session(), newStatus);
    }

    @Implementation
    protected Profile getProfile() {
        return ProntoServer.get().profile(session());
    }

    @Implementation
    protected AddressBook getAddressBook() {
        return ProntoServer.get().addressBook(session());
    }

    @Implementation
    protected RosterManager getRosterManager() {
        return ProntoServer.get().rosterManager(session());
    }

    @Implementation
    protected DomainBook getDomainBook() {
        Session s = session();
        return ProntoServer.get().stable(DomainBook.class, s, s);
    }

    @Implementation
    protected ConnectionInfo getConnectionInfo() {
        Session s = session();
        return ProntoServer.get().stable(ConnectionInfo.class, s, s);
    }

    @Implementation
    protected ProntoStorage getStorage() {
        Session s = session();
        return ProntoServer.get().stable(ProntoStorage.class, s, s);
    }

    @Implementation
    protected ProntoMessenger getMessenger() {
        return ProntoServer.get().messaging.messengerOf(session());
    }

    @Implementation
    protected ProntoVoIP getVoIP() {
        return ProntoServer.get().telephony.voip(session());
    }

    /**
     * The second parameter is the current password (the binding names it options).
     */
    @Implementation
    protected void changePassword(String newPassword, String options, CompletionListener completionListener) {
        ProntoServer.get().changePassword(session(), newPassword, options, completionListener);
    }

    @Implementation
    protected void setRestorePasswordMail(String mail, CompletionListener completionListener) {
        ProntoServer.get().setRestorePasswordMail(session(), mail, completionListener);
    }
}
