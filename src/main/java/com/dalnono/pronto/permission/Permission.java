/*
 * Pairs each permission the app asks for at runtime with its Manifest permission string and the
 * string resource explaining why it is needed. PermissionManager reads both, and uses each
 * constant's ordinal as the request code.
 */
package com.dalnono.pronto.permission;

import android.Manifest;

import com.dalnono.pronto.R;

public enum Permission {
    READ_EXTERNAL_STORAGE(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            R.string.rationale_external_storage
    ),
    /**
     * Shares the rationale text with READ_EXTERNAL_STORAGE.
     */
    WRITE_EXTERNAL_STORAGE(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            R.string.rationale_external_storage
    ),
    READ_PHONE_CONTACTS(
            Manifest.permission.READ_CONTACTS,
            R.string.rationale_read_phone_contacts
    ),
    USE_SIP(
            Manifest.permission.USE_SIP,
            R.string.rationale_use_sip
    ),
    RECORD_AUDIO(
            Manifest.permission.RECORD_AUDIO,
            R.string.rationale_record_audio
    ),
    CAMERA(
            Manifest.permission.CAMERA,
            R.string.rationale_camera
    );

    /**
     * Manifest permission name passed to the check and request calls.
     */
    public final String value;
    public final int rationaleId;

    Permission(String value, int rationaleId) {
        this.value = value;
        this.rationaleId = rationaleId;
    }

}
