/*
 * The agent's own profile returned by ProntoAgent.getProfile. It has the native getters of
 * ExtendedPeer, the native setters and save required by EditablePeer, and a native refresh. The
 * listener receives ProfileListener.onUpdated events.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class Profile extends ExtendedPeer implements EditablePeer {
    private ProfileListener listener;

    /**
     * Replaces any earlier listener, and a null value is stored as given.
     */
    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    protected Profile(ByteBuffer ptr) {
        super(ptr);
    }

    /**
     * refresh and save are separate native calls, and no Java code here orders them.
     */
    public native void refresh();

    @Override
    public native void save();

    @Override
    public native void setFirstName(String firstName);

    @Override
    public native void setLastName(String lastName);

    @Override
    public native void setMiddleName(String middleName);

    @Override
    public native void setDisplayName(String displayName);
    @Override
    public native void setSuffix(String suffix);

    @Override
    public native void setOrganization(String organization);
    @Override
    public native void setUnit(String unit);

    @Override
    public native void setBirthdayStr(String birthday);

    @Override
    public native void setJobTitle(String jobTitle);

    @Override
    public native void setWebSite(String webSite);
    @Override
    public native void setProfession(String profession);

    /**
     * The value passed as version is the avatar string handed to native code.
     */
    @Override
    public native void setAvatar(String version);

    @Override
    public native void setPostalLabel(String label);
}
