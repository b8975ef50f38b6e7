/*
 * Write side of BaseExtededPeer: one setter per string field, plus save. Emails, phones and
 * addresses are edited through their own collection objects instead.
 */
package cc.yarr.prontocore.env;

public interface EditablePeer extends BaseExtededPeer {
    void save();

    void setFirstName(String value);
    void setLastName(String value);
    void setMiddleName(String value);
    void setSuffix(String value);
    void setDisplayName(String value);
    void setOrganization(String value);
    void setUnit(String value);
    void setBirthdayStr(String value);
    void setJobTitle(String value);
    void setProfession(String value);
    void setWebSite(String value);
    void setAvatar(String value);
    void setPostalLabel(String value);
}
