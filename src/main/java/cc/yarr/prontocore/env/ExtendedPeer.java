/*
 * Native-backed peer with extended contact fields: every BaseExtededPeer getter is a native call.
 * getDisplayName is computed in Java from those values. It extends Peer for the base handle and is
 * the parent of AddressBookNote, Profile and RosterManagerItem.
 */
package cc.yarr.prontocore.env;

import android.text.TextUtils;

import java.nio.ByteBuffer;

public class ExtendedPeer extends Peer implements BaseExtededPeer {
    protected ExtendedPeer(ByteBuffer ptr) {
        super(ptr);
    }

    public String getDisplayName() {
        String displayName;

        // TextUtils.isEmpty treats null and the empty string alike, so a null display string also
        // falls through to the name fallback.
        if (!TextUtils.isEmpty(this.getDisplayString())) {
            displayName = getDisplayString();
        } else {
            // For example, first name Ann and an empty last name give "Ann " trimmed to "Ann". Two
            // empty names give " " trimmed to empty, which selects the peer id. A null name is
            // formatted as the text null.
            displayName = String.format("%s %s", this.getFirstName(), this.getLastName()).trim();
            if (TextUtils.isEmpty(displayName)) {
                displayName = this.getPeer();
            }
        }

        return displayName;
    }

    @Override
    public native ExtendedPeerEmailCollection getEmailCollection();

    @Override
    public native ExtendedPeerPhoneCollection getPhoneCollection();

    @Override
    public native ExtendedPeerAddressCollection getAddressCollection();

    @Override
    public native String getFirstName();

    @Override
    public native String getLastName();

    @Override
    public native String getMiddleName();

    @Override
    public native String getSuffix();

    @Override
    public native String getOrganization();

    @Override
    public native String getUnit();

    @Override
    public native String getBirthday();

    @Override
    public native String getJobTitle();

    @Override
    public native String getProfession();

    @Override
    public native String getWebSite();

    @Override
    public native String getAvatar();

    @Override
    public native String getPostalLabel();
}
