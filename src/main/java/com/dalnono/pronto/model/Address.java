/*
 * Holds a contact's postal address as seven nullable strings and moves it between components as a
 * Parcelable. The core-side constructor fills it once. writeToParcel flattens the fields in a
 * fixed order, and CREATOR rebuilds a copy through the Parcel constructor, which reads them back
 * in that same order.
 */
package com.dalnono.pronto.model;

import android.os.Parcel;
import android.os.Parcelable;

import cc.yarr.prontocore.env.ExtendedPeerAddress;

import com.dalnono.pronto.util.YarrTextUtils;

/**
 * A postal address of a contact, copied out of the core's ExtendedPeerAddress. Empty parts are
 * null, so a profile shows only the parts that are filled in.
 */
public class Address implements Parcelable {

    public String postBox;
    public String suite;
    public String street;
    public String city;
    public String state;
    public String postalCode;
    public String country;

    public Address(ExtendedPeerAddress address) {
        postBox = YarrTextUtils.nullIfEmpty(address.getPostBox());
        suite = YarrTextUtils.nullIfEmpty(address.getSuite());
        street = YarrTextUtils.nullIfEmpty(address.getStreet());
        city = YarrTextUtils.nullIfEmpty(address.getCity());
        state = YarrTextUtils.nullIfEmpty(address.getState());
        postalCode = YarrTextUtils.nullIfEmpty(address.getPostalCode());
        country = YarrTextUtils.nullIfEmpty(address.getCountry());
    }

    /**
     * Android looks this field up by name when unparcelling; newArray serves typed arrays of the
     * right length.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected Address(Parcel in) {
        postBox = in.readString();
        suite = in.readString();
        street = in.readString();
        city = in.readString();
        state = in.readString();
        postalCode = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings in fixed order, nulls included; a new field must go at the same position
        // here and in the Parcel constructor, or every later field reads a shifted value.
        dest.writeString(postBox);
        dest.writeString(suite);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postalCode);
        dest.writeString(country);
    }
}
