// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics is not served by the registry). A
// plain stand-in for the crash-report service: reports go to the device log, not to a server.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /**
     * Reports a caught exception (a non-fatal error).
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
