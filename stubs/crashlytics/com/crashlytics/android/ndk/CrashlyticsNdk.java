// Stand-in for com.crashlytics.android.ndk.CrashlyticsNdk (Crashlytics is not served by the
// registry). The native crash reports it stands for have no counterpart here.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
