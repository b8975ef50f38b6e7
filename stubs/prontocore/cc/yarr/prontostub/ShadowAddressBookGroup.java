package cc.yarr.prontostub;

import cc.yarr.prontocore.env.AddressBookGroup;
import cc.yarr.prontocore.env.AddressBookNote;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of AddressBookGroup: its name and notes.
 */
@Implements(AddressBookGroup.class)
public class ShadowAddressBookGroup {
    @RealObject
    private AddressBookGroup real;

    @Implementation
    protected String getName() {
        ProntoServer server = ProntoServer.get();
        synchronized (server) {
            return ((Account.Group) server.target(real)).name;
        }
    }

    @Implementation
    protected AddressBookNote[] getNotes() {
        return ProntoServer.get().notes(real);
    }
}
