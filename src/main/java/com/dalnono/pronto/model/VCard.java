/*
 * Holds one contact card: single-valued name, organisation, title, note and web fields set through
 * setters, plus growable lists of addresses, emails and phones. getDisplayName reads these fields
 * to build one label. It tries the formatted name first, then given plus family name, then
 * file-as, UID and the first email. Each list is created once per card and handed out as is, so
 * callers and the card share the same list objects.
 */
package com.dalnono.pronto.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VCard {

    /**
     * One phone entry; fields are public and set directly, and nothing checks that only one entry
     * per card is marked preferred.
     */
    public static class Phone {
        public PhoneType type;
        public boolean preferred;
        public String phone;
    }

    public enum PhoneType {
        NOT_SPECIFIED,
        CELL,
        WORK,
        HOME,
        FAX
    }


    /**
     * One email entry, shaped like Phone; getDisplayName may fall back to the email of the first
     * entry added.
     */
    public static class Email {
        public EmailType type;
        public boolean preferred;
        public String email;
    }

    public enum EmailType {
        NOT_SPECIFIED,
        HOME,
        WORK
    }


    /**
     * One address entry; each part is a separate string that may be left null.
     */
    public static class Address {
        public AddressType type;
        public boolean preferred;
        public String postOfficeBox;
        public String extAddress;
        public String locality;
        public String region;
        public String street;
        public String postalCode;
        public String country;
    }

    public enum AddressType {
        NOT_SPECIFIED,
        HOME,
        WORK
    }


    private String uid;

    private String formattedName;

    private String family;
    private String given;
    private String middle;
    private String prefix;
    private String suffix;

    private String orgName;
    private String orgUnit;

    private String fileAs;

    private String jobTitle;
    private String role;

    private String postalLabel;

    private String webSite;

    private String note;

    /**
     * Final so the list reference never changes; the getters return these same instances, so edits
     * made through them change the card.
     */
    private final List<Address> addressList = new ArrayList<>();
    private final List<Email> emailList = new ArrayList<>();
    private final List<Phone> phoneList = new ArrayList<>();


    public VCard() {
        // do nothing
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setFormattedName(String name) {
        this.formattedName = name;
    }

    public String getFormattedName() {
        return formattedName;
    }

    /**
     * Sets all five name parts at once, so passing null clears a part. Only given and family feed
     * getDisplayName.
     */
    public void setFullName(String family, String given, String middle, String prefix, String suffix) {
        this.family = family;
        this.given = given;
        this.middle = middle;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String getFamily() {
        return family;
    }

    public String getGiven() {
        return given;
    }


    public String getMiddle() {
        return middle;
    }


    public String getPrefix() {
        return prefix;
    }


    public String getSuffix() {
        return suffix;
    }

    public void setOrganizationInfo(String orgName, String orgUnit) {
        this.orgName = orgName;
        this.orgUnit = orgUnit;
    }


    public String getOrgName() {
        return orgName;
    }


    public String getOrgUnit() {
        return orgUnit;
    }


    public String getFileAs() {
        return fileAs;
    }

    public void setFileAs(String fileAsName) {
        this.fileAs = fileAsName;
    }


    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Returns the value stored by setRole, even though the names differ.
     */
    public String getJobRole() {
        return role;
    }

    public void setPostalLabel(String postalLabel) {
        this.postalLabel = postalLabel;
    }

    public String getPostalLabel() {
        return postalLabel;
    }

    public void setWebSite(String url) {
        this.webSite = url;
    }


    public String getWebSite() {
        return webSite;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * Appends without removing duplicates and keeps insertion order.
     */
    public void addAddress(Address address) {
        addressList.add(address);
    }

    public List<Address> getAddressList() {
        return addressList;
    }


    /**
     * The first email added is the one getDisplayName can fall back to.
     */
    public void addEmail(Email email) {
        emailList.add(email);
    }

    public List<Email> getEmailList() {
        return emailList;
    }


    public void addPhone(Phone phone) {
        phoneList.add(phone);
    }


    public List<Phone> getPhoneList() {
        return phoneList;
    }


    /**
     * Uses a non-empty formattedName first. If given and family are both null or empty, it tries
     * fileAs, then uid, then the email of the first email entry (which may itself be null), and
     * otherwise returns null. In every other case it joins given and family. Middle name, prefix
     * and suffix are never used.
     */
    public String getDisplayName() {

        String name;

        if (!TextUtils.isEmpty(formattedName)) {
            name = formattedName;
        } else if (TextUtils.isEmpty(family) && TextUtils.isEmpty(given)) {
            if (!TextUtils.isEmpty(fileAs)) {
                name = fileAs;
            } else if (!TextUtils.isEmpty(uid)) {
                name = uid;
            } else if (emailList.size() > 0) {
                name = emailList.get(0).email;
            } else {
                name = null;
            }
        } else {
            // Example: given "Ann" and family "Lee" build "Ann Lee ", and trim gives "Ann Lee".
            // Given "" and family "Lee" build " Lee ", and trim leaves "Lee". A null part is
            // skipped entirely.
            StringBuilder sb = new StringBuilder();

            if (given != null) {
                sb.append(given).append(" ");
            }

            if (family != null) {
                sb.append(family).append(" ");
            }

            name = sb.toString().trim();
        }

        return name;
    }
}
