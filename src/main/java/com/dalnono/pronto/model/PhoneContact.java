/*
 * Collects a phone-book contact's id, display name and its phones and emails. The lists are
 * created once and filled by the caller, and ContactProfile copies them into arrays.
 */
package com.dalnono.pronto.model;

import java.util.ArrayList;
import java.util.List;

public class PhoneContact {
    public final List<String> phoneList = new ArrayList<>();
    public final List<String> emailList = new ArrayList<>();
    public String contactId;
    public String displayName;

    @Override
    public String toString() {
        // The phone and email sections appear only when their list is non-empty, so a contact with
        // neither prints just the NAME line.
        final StringBuilder sb = new StringBuilder();
        sb.append("NAME: ").append(displayName).append("\n");

        if (phoneList.size() > 0) {
            sb.append(" - phones:").append("\n");
            for (final String phone : phoneList) {
                sb.append("   ").append(phone).append("\n");
            }
        }

        if (emailList.size() > 0) {
            sb.append(" - emails:").append("\n");
            for (final String email : emailList) {
                sb.append("   ").append(email).append("\n");
            }
        }
        return sb.toString();
    }
}
