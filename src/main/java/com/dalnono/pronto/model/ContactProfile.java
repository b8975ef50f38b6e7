/*
 * Holds a contact's identity, name parts, work details, avatar and lists of emails, phones and
 * addresses, built either from a messenger ExtendedPeer or from a phone-book PhoneContact. It
 * implements Parcelable so it can travel between Android components, and the parcel constructor
 * and writeToParcel must handle the fields in the same order. callableAddresses and
 * callablesLength expose emails and phones together as one list of ways to reach the contact.
 */
package com.dalnono.pronto.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.yarr.prontocore.env.ExtendedPeer;
import cc.yarr.prontocore.env.ExtendedPeerAddress;
import cc.yarr.prontocore.env.ExtendedPeerAddressCollection;
import cc.yarr.prontocore.env.ExtendedPeerEmail;
import cc.yarr.prontocore.env.ExtendedPeerEmailCollection;
import cc.yarr.prontocore.env.ExtendedPeerPhone;
import cc.yarr.prontocore.env.ExtendedPeerPhoneCollection;

import com.dalnono.pronto.util.YarrTextUtils;

public class ContactProfile implements Parcelable {

    private String uid;
    private String peer;
    private String name;
    public String firstName;
    public String middleName;
    public String lastName;
    public String suffix;
    public String birthday;
    public String organization;
    public String unit;
    public String jobTitle;
    public String avatarBase64;
    /**
     * The array fields start empty rather than null, so a constructor that skips a collection
     * leaves a zero-length array.
     */
    public String[] emails = new String[0];
    public String[] phones = new String[0];
    public Address[] addresses = new Address[0];

    public String getUid() {
        return uid;
    }

    public String getPeer() {
        return peer;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {

        // Falls back from name to peer to uid, treating null and empty alike.
        return !TextUtils.isEmpty(name) ? name : !TextUtils.isEmpty(peer) ? peer : uid;
    }

    public static final Parcelable.Creator<ContactProfile> CREATOR = new Parcelable.Creator<ContactProfile>() {
        @Override
        public ContactProfile createFromParcel(Parcel source) {
            return new ContactProfile(source);
        }

        @Override
        public ContactProfile[] newArray(int size) {
            return new ContactProfile[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field in one without
     * the other shifts every later value.
     */
    protected ContactProfile(Parcel in) {
        uid = in.readString();
        peer = in.readString();
        name = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        suffix = in.readString();
        birthday = in.readString();
        organization = in.readString();
        unit = in.readString();
        jobTitle = in.readString();
        avatarBase64 = in.readString();
        emails = in.createStringArray();
        phones = in.createStringArray();
        addresses = in.createTypedArray(Address.CREATOR);
    }

    /**
     * uid and peer both come from the peer string. name joins the first and last name with a space
     * and trims the result, e.g. Ann with an empty last name gives Ann; String.format writes a
     * null part as the word null.
     */
    public ContactProfile(final ExtendedPeer c) {
        uid = YarrTextUtils.nullIfEmpty(c.getPeer());
        peer = YarrTextUtils.nullIfEmpty(c.getPeer());
        name = YarrTextUtils.nullIfEmpty(String.format("%s %s", c.getFirstName(), c.getLastName()).trim());
        firstName = YarrTextUtils.nullIfEmpty(c.getFirstName());
        middleName = YarrTextUtils.nullIfEmpty(c.getMiddleName());
        lastName = YarrTextUtils.nullIfEmpty(c.getLastName());
        suffix = YarrTextUtils.nullIfEmpty(c.getSuffix());
        birthday = YarrTextUtils.nullIfEmpty(c.getBirthday());
        organization = YarrTextUtils.nullIfEmpty(c.getOrganization());
        unit = YarrTextUtils.nullIfEmpty(c.getUnit());
        jobTitle = YarrTextUtils.nullIfEmpty(c.getJobTitle());

        final ExtendedPeerPhoneCollection pc = c.getPhoneCollection();
        final ExtendedPeerPhone phones[] = pc == null ? null : pc.get();
        if (phones != null) {
            this.phones = new String[phones.length];
            for (int i = 0; i < phones.length; i++) this.phones[i] = phones[i].getValue();
        }

        // When there are no emails, the peer string becomes the single email entry, so this
        // constructor always leaves at least one email.
        final ExtendedPeerEmailCollection ec = c.getEmailCollection();
        final ExtendedPeerEmail[] emails = ec == null ? null : ec.get();
        if (emails != null && emails.length != 0) {
            this.emails = new String[emails.length];
            for (int i = 0; i < emails.length; i++) this.emails[i] = emails[i].getValue();
        } else {
            this.emails = new String[1];
            this.emails[0] = c.getPeer();
        }

        // Addresses are replaced only for a non-empty array; otherwise the initial empty array
        // stays.
        final ExtendedPeerAddressCollection ac = c.getAddressCollection();
        final ExtendedPeerAddress addresses[] = ac == null ? null : ac.get();
        if (addresses != null) {
            if (addresses.length > 0) {
                this.addresses = new Address[addresses.length];
                for (int i = 0; i < this.addresses.length; i++)
                    this.addresses[i] = new Address(addresses[i]);
            }
        }
    }

    //Data to create contact from PhoneContact object
    public ContactProfile(final PhoneContact c) {
        // Only uid, name, emails and phones are set; peer and the other details stay null and
        // addresses stays empty.
        uid = c.contactId;
        name = c.displayName;
        emails = c.emailList.toArray(new String[c.emailList.size()]);
        phones = c.phoneList.toArray(new String[c.phoneList.size()]);
    }

    /**
     * Returns all {e-mail,phone} addresses
     * as array
     *
     * @return e-mails followed by phones
     */
    public String[] callableAddresses() {
        // Emails come first, then phones, e.g. one email and two phones give index 0 for the email
        // and indexes 1 and 2 for the phones.
        final String[] callables = new String[emails.length + phones.length];
        System.arraycopy(emails, 0, callables, 0, emails.length);
        System.arraycopy(phones, 0, callables, emails.length, phones.length);

        return callables;
    }

    public int callablesLength() {
        // Counts a null array as zero.
        return (emails == null ? 0 : emails.length) + (phones == null ? 0 : phones.length);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(peer);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(suffix);
        dest.writeString(birthday);
        dest.writeString(organization);
        dest.writeString(unit);
        dest.writeString(jobTitle);
        dest.writeString(avatarBase64);
        dest.writeStringArray(emails);
        dest.writeStringArray(phones);
        dest.writeTypedArray(addresses, flags);
    }
}
