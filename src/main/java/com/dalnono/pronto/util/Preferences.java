/*
 * Static accessors over the app's shared preferences, obtained through PreferenceUtils. They cover
 * the client id, the user's own presence and mood message, the active audio call id and a chat
 * priority counter, plus a restart flag and push-notification settings. Each setter uses apply(),
 * which updates the in-memory values at once and writes to disk in the background, so a get right
 * after a set sees the new value. cleanup removes the account-related keys but keeps the client
 * id, restart flag and push settings.
 */
package com.dalnono.pronto.util;

import android.content.Context;

import com.dalnono.pronto.type.NotificationMode;
import com.dalnono.pronto.type.Presence;

public class Preferences {

	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_MY_PRESENCE = "my_presence";
	private static final String KEY_MY_MOOD_MESSAGE = "my_mood_message";
	private static final String KEY_CHAT_PRIORITY_COUNTER = "chat_priority_counter";
	private static final String KEY_RESTART_APP_FLAG = "restart_after_vm_shutdown";
	private static final String KEY_ACTUAL_AUDIO_CALL_ID = "actual_audio_call_id";
	private static final String KEY_CHAT_SERVERS = "chat_servers";
	private static final String KEY_PUSH_MODE = "push_mode";
	private static final String KEY_PUSH_API_KEY = "fcm_push_key";
	
	public static void setClientId(Context ctx, String value) {
		PreferenceUtils.getEditor(ctx).putString(KEY_CLIENT_ID, value).apply();
	}
	
	public static String getClientId(Context ctx) {
		return PreferenceUtils.getPreferences(ctx).getString(KEY_CLIENT_ID, null);
	}
	
	public static void setMyPresence(Context ctx, Presence presence) {
		PreferenceUtils.getEditor(ctx).putString(KEY_MY_PRESENCE, presence.getStatus()).apply();
	}
	
	public static Presence getMyPresence(Context ctx) {
		// With nothing stored, Presence.parseFromString receives the string "online".
		final String value = PreferenceUtils.getPreferences(ctx).getString(KEY_MY_PRESENCE, "online");
		
		return Presence.parseFromString(value);
	}
	
	public static void setMyMoodMessage(Context ctx, String moodMessage) {
		PreferenceUtils.getEditor(ctx).putString(KEY_MY_MOOD_MESSAGE, moodMessage).apply();
	}
	
	public static String getMyMoodMessage(Context ctx) {
		return PreferenceUtils.getPreferences(ctx).getString(KEY_MY_MOOD_MESSAGE, "");
	}
	
	/**
	 * Shares the class lock with the getter below and with incrementAndGetChatPriority.
	 */
	public synchronized static void setActualAudioCallId(Context ctx, int audioCallId) {
		PreferenceUtils.getEditor(ctx).putInt(KEY_ACTUAL_AUDIO_CALL_ID, audioCallId).apply();
	}
	
	/**
	 * Returns -1 when no call id has been stored or after cleanup removed it.
	 */
	public synchronized static int getActualAudioCallId(Context ctx) {
		return PreferenceUtils.getPreferences(ctx).getInt(KEY_ACTUAL_AUDIO_CALL_ID, -1);
	}
	
	/**
	 * Read and write happen under the class lock, so concurrent callers in this process each get a
	 * distinct value; with no stored counter, the first call stores and returns 1 and the next
	 * returns 2.
	 */
	public synchronized static int incrementAndGetChatPriority(Context ctx) {
		int counter = PreferenceUtils.getPreferences(ctx).getInt(KEY_CHAT_PRIORITY_COUNTER, 0);
		PreferenceUtils.getEditor(ctx).putInt(KEY_CHAT_PRIORITY_COUNTER, ++counter).apply();
		return counter;
	}
	
	/**
	 * Clean preferences related to user account info
	 */
	public static void cleanup(Context ctx) {
		// Each removal opens its own editor and applies it separately.
		PreferenceUtils.getEditor(ctx).remove(KEY_MY_PRESENCE).apply();
		PreferenceUtils.getEditor(ctx).remove(KEY_MY_MOOD_MESSAGE).apply();
		PreferenceUtils.getEditor(ctx).remove(KEY_CHAT_PRIORITY_COUNTER).apply();
		PreferenceUtils.getEditor(ctx).remove(KEY_ACTUAL_AUDIO_CALL_ID).apply();
		PreferenceUtils.getEditor(ctx).remove(KEY_CHAT_SERVERS).apply();
	}
	
	public static void setRestartAppAfterVMShutdown(Context ctx, boolean value) {
		PreferenceUtils.getEditor(ctx).putBoolean(KEY_RESTART_APP_FLAG, value).apply();
	}
	
	public static boolean needRestartApp(Context ctx) {
		return PreferenceUtils.getPreferences(ctx).getBoolean(KEY_RESTART_APP_FLAG, false);
	}
	
	/**
	 * Get notification mode for android push, LOCAL if the stored value is out of range
	 */
	public static NotificationMode getPushMode(Context ctx) {
		NotificationMode mode;
		try {
			// The stored ordinal indexes NotificationMode.values, and with nothing stored index 0
			// is used; a negative or too-large stored value falls back to LOCAL.
			mode = NotificationMode.values[PreferenceUtils.getPreferences(ctx).getInt(KEY_PUSH_MODE, 0)];
		} catch (ArrayIndexOutOfBoundsException e) {
			mode = NotificationMode.LOCAL;
		}
		return mode;
	}
	
	/**
	 * Set notification mode for android push
	 */
	public static void setPushMode(NotificationMode pushMode, Context ctx) {
		// Stored as the ordinal, which getPushMode reads back as an index into
		// NotificationMode.values.
		PreferenceUtils.getEditor(ctx).putInt(KEY_PUSH_MODE, pushMode.ordinal()).apply();
	}
	
	public static String getPushApiKey(Context ctx) {
		// Returns an empty string when no key has been saved.
		return PreferenceUtils.getPreferences(ctx).getString(KEY_PUSH_API_KEY, "");
	}
	
	public static void setPushApiKey(String apiKey, Context ctx) {
		PreferenceUtils.getEditor(ctx).putString(KEY_PUSH_API_KEY, apiKey).apply();
	}
	
}
