/*
 * Builds a folder adapter and a phone-contact adapter over in-memory data. Each search text is fed
 * through filter, and the test counts the rows left after each step.
 */
package com.dalnono.pronto.adapter;

import static org.junit.Assert.assertEquals;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.filesystem.Filesystem;
import com.dalnono.pronto.model.PhoneContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Contact search matches the start of the name or of any later word, ignoring case. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchFilterTest {

    @Test
    public void foldersMatchAtAWordStartAndAFilterEndsWithTheFolderShown() {
        Filesystem filesystem = new Filesystem();
        for (String name : new String[]{"Clients", "Key clients", "Uncle Bob", "Suppliers"}) {
            filesystem.createFolder(name);
        }
        // Hiding Suppliers leaves three folders, which is why the adapter starts at 3 rather than
        // 4.
        filesystem.getFolderByPath("Suppliers").setHidden(true);
        FilesystemAdapter adapter = new FilesystemAdapter(Host.app(), filesystem, false, false, null);
        assertEquals(3, adapter.getItemCount());

        // "cl" matches Clients at its start and Key clients at its second word. It does not match
        // Uncle Bob, where "cl" sits inside "Uncle", which gives 2.
        adapter.filter("cl");
        assertEquals(2, adapter.getItemCount());
        adapter.filter("BOB");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("x");
        assertEquals(0, adapter.getItemCount());

        // The last filter was "x", which left 0 rows. Entering a folder and going back must drop
        // it, so all three folders show again.
        adapter.changeDirTo(filesystem.getFolderByPath("Clients"));
        adapter.back();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void phoneContactsMatchAtAWordStart() {
        List<PhoneContact> contacts = new ArrayList<>();
        for (String name : new String[]{"Ann Neighbour", "Zed Plumber", "Joanna Zed"}) {
            PhoneContact contact = new PhoneContact();
            contact.displayName = name;
            contacts.add(contact);
        }
        PhoneContactsListAdapter adapter = new PhoneContactsListAdapter(Host.app(), null, false);
        adapter.setPhoneContactList(contacts);

        // "ze" matches Zed Plumber at its start and Joanna Zed at its second word. "ann" matches
        // only Ann Neighbour, and an empty filter shows all three.
        adapter.filter("ze");
        assertEquals(2, adapter.getItemCount());
        adapter.filter("ann");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("");
        assertEquals(3, adapter.getItemCount());
    }
}
