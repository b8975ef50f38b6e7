package com.dalnono.pronto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last login, kept in the app preferences. ProntoService.login saves it before the attempt;
 * a failed login and logout clear it. "Authorized" means a saved password is present.
 */
public class CredentialsKeeper {

    private static final String KEY_HOST = "credentials_host";
    private static final String KEY_USERNAME = "credentials_username";
    private static final String KEY_FULL_NAME = "credentials_full_name";
    private static final String KEY_PASSWORD = "credentials_password";
    private static final String KEY_REMEMBER = "credentials_remember";

    public static String getHost(Context ctx) {
        return PreferenceUtils.getPreferences(ctx).getString(KEY_HOST, "");
    }

    public static void setHost(Context ctx, String host) {
        PreferenceUtils.getEditor(ctx).putString(KEY_HOST, host).apply();
    }

    public static String getUsername(Context ctx) {
        return PreferenceUtils.getPreferences(ctx).getString(KEY_USERNAME, "");
    }

    public static void setUserName(Context ctx, String username) {
        PreferenceUtils.getEditor(ctx).putString(KEY_USERNAME, username).apply();
    }

    public static String getFullName(Context ctx) {
        return PreferenceUtils.getPreferences(ctx).getString(KEY_FULL_NAME, "");
    }

    public static void setFullName(Context ctx, String fullName) {
        PreferenceUtils.getEditor(ctx).putString(KEY_FULL_NAME, fullName).apply();
    }

    public static void setPassword(Context ctx, String password) {
        PreferenceUtils.getEditor(ctx).putString(KEY_PASSWORD, password).apply();
    }

    public static boolean shouldRememberUserCredentials(Context ctx) {
        return PreferenceUtils.getPreferences(ctx).getBoolean(KEY_REMEMBER, false);
    }

    public static void setRememberUserCredentials(Context ctx, boolean remember) {
        PreferenceUtils.getEditor(ctx).putBoolean(KEY_REMEMBER, remember).apply();
    }

    public static boolean isAuthorized(Context ctx) {
        return PreferenceUtils.getPreferences(ctx).contains(KEY_PASSWORD);
    }

    /**
     * Drops the password and full name. Host and user name stay only when remember-me is set, so
     * the login screen can offer them again; the remember-me flag itself is kept.
     */
    public static void clear(Context ctx) {
        SharedPreferences.Editor editor = PreferenceUtils.getEditor(ctx)
                .remove(KEY_PASSWORD)
                .remove(KEY_FULL_NAME);

        if (!shouldRememberUserCredentials(ctx)) {
            editor.remove(KEY_HOST).remove(KEY_USERNAME);
        }

        editor.apply();
    }
}
