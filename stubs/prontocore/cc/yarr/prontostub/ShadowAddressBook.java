package cc.yarr.prontostub;

import cc.yarr.prontocore.env.AddressBook;
import cc.yarr.prontocore.env.AddressBookGroup;
import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.CompletionListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of AddressBook: the account's groups and notes, and the
 * answers to subscribe requests (addSubscription accepts, removeSubscription declines).
 */
@Implements(AddressBook.class)
public class ShadowAddressBook {
    @RealObject
    private AddressBook real;

    private Session session() {
        return ProntoServer.get().session(real);
    }

    @Implementation
    protected AddressBookGroup[] getGroups() {
        return ProntoServer.get().groups(session());
    }

    @Implementation
    protected void createGroup(String name, CompletionListener completionListener) {
        ProntoServer.get().createGroup(session(), name, completionListener);
    }

    @Implementation
    protected void removeGroup(AddressBookGroup group, boolean deleteNotes, CompletionListener completionListener) {
        ProntoServer.get().removeGroup(session(), group, completionListener);
    }

    /**
     * id is the note's peer.
     */
    @Implementation
    protected AddressBookNote getNote(String id) {
        return ProntoServer.get().note(session(), id);
    }

    @Implementation
    protected void addSubscription(String[] users, CompletionListener completionListener) {
        ProntoServer.get().addSubscription(session(), users, completionListener);
    }

    @Implementation
    protected void removeSubscription(String[] users, CompletionListener completionListener) {
        ProntoServer.get().removeSubscription(session(), users, completionListener);
    }
}
