package com.dalnono.pronto.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test accounts offered by the debug-user list on the sign-in screen. They are the accounts of the
 * stand-in server on the domain "mail.example", which the sign-in screen fills in as the host, so
 * the table holds the user parts only.
 */
public class DebugUsers {

    private static final Map<String, String> USERS = new LinkedHashMap<>();

    static {
        USERS.put("alice", "alice-pass");
        USERS.put("bob", "bob-pass");
        USERS.put("carol", "carol-pass");
    }

    /**
     * User names in table order.
     */
    public static List<String> getUsers() {
        return new ArrayList<>(USERS.keySet());
    }

    /**
     * Null for a name that is not in the table.
     */
    public static String getUserPassword(String user) {
        return USERS.get(user);
    }
}
