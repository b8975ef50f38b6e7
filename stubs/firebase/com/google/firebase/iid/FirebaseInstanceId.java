// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase is not served by the registry).
// A plain stand-in for the push service: the token is made on this machine.
package com.google.firebase.iid;

import java.security.SecureRandom;

/**
 * The push identity of this process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;
    private long creationTime;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The token, made at random on the first call and the same afterwards.
     */
    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b));
            }
            token = builder.toString();
            creationTime = System.currentTimeMillis();
        }
        return token;
    }

    /**
     * When the token was made, in milliseconds since the epoch; 0 before it is made.
     */
    public synchronized long getCreationTime() {
        return creationTime;
    }
}
