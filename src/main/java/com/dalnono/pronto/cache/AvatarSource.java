package com.dalnono.pronto.cache;

/**
 * Says where an avatar came from, which picks the cache file its bitmap is saved to.
 */
public enum AvatarSource {
    FILESYSTEM_CONTACT,
    ROSTER_CONTACT, // contact from roster
    PHONE_CONTACT, // contact from phone contact book
    MY_AVATAR
}
