package cc.yarr.prontostub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the contact card the native core keeps behind Profile, AddressBookNote and the
 * other ExtendedPeer wrappers. Text fields are never null, so the name getters give "" rather than
 * "null".
 */
final class Card {
    static final String[] PHONE_TYPES = {"Home", "Work", "Cell", "Fax"};
    static final String[] EMAIL_TYPES = {"Home", "Work"};

    String peer = "";
    String displayName = "";
    String firstName = "";
    String lastName = "";
    String middleName = "";
    String suffix = "";
    String organization = "";
    String unit = "";
    String birthday = "";
    String jobTitle = "";
    String profession = "";
    String webSite = "";
    String avatar = "";
    String postalLabel = "";
    final List<Item> phones = new ArrayList<>();
    final List<Item> emails = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();

    /**
     * A phone number or a mail address with its type number.
     */
    static final class Item {
        int type;
        String value;

        Item(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    static final class Address {
        int type;
        String street = "";
        String city = "";
        String state = "";
        String country = "";
        String suite = "";
        String postalCode = "";
        String postBox = "";

        Address(int type) {
            this.type = type;
        }

        Address copy() {
            Address a = new Address(type);
            a.street = street;
            a.city = city;
            a.state = state;
            a.country = country;
            a.suite = suite;
            a.postalCode = postalCode;
            a.postBox = postBox;
            return a;
        }
    }

    Card(String peer) {
        this.peer = peer;
    }

    Card copy() {
        Card c = new Card(peer);
        c.displayName = displayName;
        c.firstName = firstName;
        c.lastName = lastName;
        c.middleName = middleName;
        c.suffix = suffix;
        c.organization = organization;
        c.unit = unit;
        c.birthday = birthday;
        c.jobTitle = jobTitle;
        c.profession = profession;
        c.webSite = webSite;
        c.avatar = avatar;
        c.postalLabel = postalLabel;
        for (Item i : phones) {
            c.phones.add(new Item(i.type, i.value));
        }
        for (Item i : emails) {
            c.emails.add(new Item(i.type, i.value));
        }
        for (Address a : addresses) {
            c.addresses.add(a.copy());
        }
        return c;
    }

    /**
     * The name shown to others: the display name, else first and last name.
     */
    String visibleName() {
        if (!displayName.isEmpty()) {
            return displayName;
        }
        return (firstName + " " + lastName).trim();
    }

    static Card fromJson(String peer, JSONObject o) {
        Card c = new Card(peer);
        c.displayName = o.optString("displayName");
        c.firstName = o.optString("firstName");
        c.lastName = o.optString("lastName");
        c.middleName = o.optString("middleName");
        c.suffix = o.optString("suffix");
        c.organization = o.optString("organization");
        c.unit = o.optString("unit");
        c.birthday = o.optString("birthday");
        c.jobTitle = o.optString("jobTitle");
        c.profession = o.optString("profession");
        c.webSite = o.optString("webSite");
        c.avatar = o.optString("avatar");
        c.postalLabel = o.optString("postalLabel");
        JSONArray phones = o.optJSONArray("phones");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject p = phones.optJSONObject(i);
            c.phones.add(new Item(indexOf(PHONE_TYPES, p.optString("type")), p.optString("value")));
        }
        JSONArray emails = o.optJSONArray("emails");
        for (int i = 0; emails != null && i < emails.length(); i++) {
            JSONObject e = emails.optJSONObject(i);
            c.emails.add(new Item(indexOf(EMAIL_TYPES, e.optString("type")), e.optString("value")));
        }
        JSONArray addresses = o.optJSONArray("addresses");
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            JSONObject j = addresses.optJSONObject(i);
            Address a = new Address(indexOf(EMAIL_TYPES, j.optString("type")));
            a.street = j.optString("street");
            a.city = j.optString("city");
            a.state = j.optString("state");
            a.country = j.optString("country");
            a.suite = j.optString("suite");
            a.postalCode = j.optString("postalCode");
            a.postBox = j.optString("postBox");
            c.addresses.add(a);
        }
        return c;
    }

    static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
