package com.dalnono.pronto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preferences file, shared by Preferences and CredentialsKeeper.
 */
public class PreferenceUtils {

    public static SharedPreferences getPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * A new editor on every call; callers chain their changes and apply().
     */
    public static SharedPreferences.Editor getEditor(Context ctx) {
        return getPreferences(ctx).edit();
    }
}
