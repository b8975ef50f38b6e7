/*
 * Static helpers for an Android messaging client, grouped around dialogs and the soft keyboard,
 * roster-to-presence conversion, launcher badge counts, camera and gallery intents, image encoding
 * and resizing, ringer, vibration and call-volume state, and the call screen. Beyond constants,
 * the class keeps no state between calls. The camera and gallery launchers hand the request-code
 * constants to startActivityForResult, so the calling Activity's onActivityResult must match on
 * the same values. Badge updates run as a chain: unread chats are counted, then setBadge resolves
 * the launcher Activity through getLauncherClassName before broadcasting the count.
 */
package com.dalnono.pronto.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cc.yarr.prontocore.env.RosterManagerItem;
import cc.yarr.prontocore.env.RosterManagerItemStatus;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.item.BuddyItem;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.Presence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class Utils {

    /**
     * Request codes passed to startActivityForResult; each value is distinct so onActivityResult
     * can tell which camera or gallery flow returned.
     */
    public static final int TAKE_PHOTO_CHAT_REQUEST_CODE = 1;
    public static final int TAKE_PHOTO_BACKGROUND_REQUEST_CODE = 2;
    public static final int GALLERY_PICKER_APP_REQUEST_CODE = 3;
    public static final int AVATAR_CHANGE_CAMERA_CODE = 4;
    public static final int AVATAR_CHANGE_GALLERY_CODE = 5;

    /**
     * Bounding size in pixels for cropAvaratImage; an image exceeding either side is rescaled to
     * exactly 300 by 300.
     */
    private static final int AVATAR_WIDTH = 300;
    private static final int AVATAR_HEIGHT = 300;

    /**
     * Shows a non-cancelable dialog with one OK button; a null context shows nothing, and a null
     * title or message leaves that part out.
     */
    public static void showOkDialog(Context context,
                                    String title,
                                    String message,
                                    DialogInterface.OnClickListener okClick) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null)
                builder.setTitle(title);
            if (message != null)
                builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_button_ok, okClick);
            builder.show();
        }
    }

    public static void showOkDialog(Context context,
                                    int titleResourceId,
                                    int messageResourceId,
                                    DialogInterface.OnClickListener okClick) {

        // An id of 0 or below means no text and becomes null; when either id is positive the
        // context must be non-null, because getResources runs before the other overload's null
        // check.
        String title = (titleResourceId > 0) ? context.getResources().getString(titleResourceId) : null;
        String message = (messageResourceId > 0) ? context.getResources().getString(messageResourceId) : null;
        showOkDialog(context, title, message, okClick);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // The keyboard is hidden through the focused view's window token; with no focused view
            // nothing happens.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns the part before the resource only when there is exactly one slash: "user@host/phone"
     * gives "user@host", while "user@host", "a/b/c" or empty input give null.
     */
    public static String extractPeer(String fullJid) {
        String peer = null;
        if (!TextUtils.isEmpty(fullJid)) {
            String[] parts = fullJid.split("/");
            if (parts.length == 2)
                peer = parts[0];
        }
        return peer;
    }

    public static boolean hasSubscribeAnnotatedMethods(Object object) {
        if (object == null)
            return false;

        Class<?> clazz = object.getClass();
        // getMethods lists only public methods, inherited ones included, so a non-public
        // @Subscribe method is not found.
        Method[] methods = clazz.getMethods();
        for (Method m : methods) {
            if (m.getAnnotation(Subscribe.class) != null)
                return true;
        }

        return false;
    }

    /**
     * Null or blank input returns an empty string; otherwise initials come from at most the first
     * two space-separated parts.
     */
    public static String extractInitials(String fullName) {
        if (fullName == null || fullName.trim().length() == 0)
            return "";

        String result = "";
        fullName = fullName.trim();

        // If full name contains first and last name separated by whitespace
        // we will show initials from those names:
        // fullName = "John Print" -> initials = "JP"
        String names[] = fullName.split(" ");
        if (names.length == 1) {
            // fullName contains only single value -> initials from that value
            result = names[0].substring(0, 1).toUpperCase();
        } else if (names.length > 1) {
            // fullName consists of two or more values
            String firstName = names[0];
            // The split is on single spaces, so "Ann  Lee" yields "Ann", "", "Lee"; the empty
            // second part adds nothing and the result is "A".
            String secondName = names[1];
            result = (TextUtils.isEmpty(firstName) ? "" : firstName.substring(0, 1).toUpperCase()) +
                    (TextUtils.isEmpty(secondName) ? "" : secondName.substring(0, 1).toUpperCase());
        }

        return result;
    }

    /**
     * Show wrapped content
     */
    public static void measureViewToWrap(View v) {
        int widthSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
        int heightSpec = ViewGroup.LayoutParams.WRAP_CONTENT;

        v.measure(widthSpec, heightSpec);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        // Lays the view out at the origin with its measured size, so getWidth and getHeight report
        // that size afterwards.
        v.layout(0, 0, width, height);
    }


    /**
     * Measure View to size
     */
    public static void measureViewToSize(View v, int width, int height) {
        // Sets bounds directly with no measure pass, so getWidth and getHeight report the given
        // size.
        v.layout(0, 0, width, height);
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network still connecting counts as available; no active network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Counts chats flagged unread, not messages: three unread chats give a badge of 3. A null
     * service only logs and leaves the badge unchanged.
     */
    public static void updateUnreadMessagesBadge(ProntoService service) {
        if (service == null) {
            Timber.e("Pronto service is null");
        } else {
            List<Chat> chats = service.getChatsModule().listAll();
            int unreadChatsCounter = 0;

            for (Chat chat : chats) {
                if (chat.isUnread)
                    unreadChatsCounter++;
            }

            Utils.setBadge(service, unreadChatsCounter);
        }
    }

    public static void setBadge(Context context, int counter) {
        String launcherClass = getLauncherClassName(context);
        if (launcherClass == null) {
            Timber.e("Unable to get launcher class name");

        } else {
            // Sent as a broadcast carrying count, package and launcher class; if no launcher class
            // was found nothing is sent.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", counter);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClass);
            context.sendBroadcast(intent);
        }
    }

    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Returns the first MAIN/LAUNCHER activity whose package matches this app, compared
        // case-insensitively, or null if none does.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public static boolean isDeviceSoundEnabled(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only normal ringer mode counts; vibrate and silent both return false.
        return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isDeviceVibrationAllowed(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return isDeviceVibrationAllowed(audio);
    }

    public static boolean isDeviceVibrationAllowed(AudioManager audio) {
        // Normal and vibrate ringer modes allow vibration; only silent returns false.
        return audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * Milliseconds alternating off and on, starting with an off delay: no delay, 250 on, 50 off,
     * 250 on, 50 off, giving two pulses.
     */
    private static final long[] IM_VIBRATE_PATTERN = {0, 250, 50, 250, 50};

    public static void vibrateIM(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index -1 plays the pattern once instead of looping.
        v.vibrate(IM_VIBRATE_PATTERN, -1);
    }

    /**
     * Returns false without starting anything when no app handles image capture; given a file, the
     * camera writes the full image there through a content URI.
     */
    public static boolean startPhotoCameraApplication(Activity activity, File imageFile, int requestCode) {
        boolean result = false;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (imageFile != null) {
            // The authority must match a FileProvider declared for the app, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, "com.dalnono.pronto.provider", imageFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takePictureIntent, requestCode);
            result = true;
        }
        return result;
    }

    public static boolean startGalleryPickerApplication(Activity activity) {
        return startGalleryPickerApplication(activity, GALLERY_PICKER_APP_REQUEST_CODE);
    }

    public static boolean startGalleryPickerApplication(Activity activity, int requestCode) {
        boolean result = false;
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Returns false when no app can pick from the external images collection.
        if (pickPhoto.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(pickPhoto, requestCode);
            result = true;
        }
        return result;
    }

    /**
     * Streams the file in 8 KB chunks through a Base64 encoder into memory, so the whole encoded
     * text is held at once; null only when the file cannot be opened.
     */
    @Nullable
    public static String fileToBase64(File file) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException exc) {
            Timber.w(exc);
            return null;
        }

        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Base64.DEFAULT wraps output at 76 characters, so the result contains line breaks.
        Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing flushes the last partial group and its padding, so output must not be read
            // before this; after a read error the text encoded so far is returned.
            output64.close();
        } catch (IOException exc) {
            Timber.e(exc);
        }

        return output.toString();
    }

    /**
     * Reads the media store DATA column for the URI; null when the query gives no row or lacks the
     * column.
     */
    public static String getImagePath(Context context, Uri uri) {
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(projection[0]);
            path = column_index == -1 ? null : cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    /**
     * If view should receive click but not touch event than you must provide dummy onClickListener.
     * Actually we use onClickListener for view's but without any action (do nothing)
     */
    public static View.OnClickListener emptyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
    }

    /**
     * Prefix followed by 32 lowercase hex digits from a random UUID without hyphens.
     */
    public static String generateClientId() {
        return String.format("pronto.android.%s",
                UUID.randomUUID().toString().replace("-", "").toLowerCase());
    }

    /**
     * Center-crops to a square with the shorter side: 400x300 crops 300x300 starting at x = 200 -
     * 150 = 50. A square bitmap is returned as the same instance.
     */
    public static Bitmap createSquareBitmap(Bitmap srcBmp) {
        Bitmap dstBmp = srcBmp;
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        int size = Math.min(width, height);

        if (width > height) {
            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    width / 2 - size / 2,
                    0,
                    size,
                    size
            );
        } else if (height > width) {

            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    0,
                    height / 2 - size / 2,
                    size,
                    size
            );
        }

        return dstBmp;
    }

    /**
     * A null group becomes "" and an empty status message leaves BuddyItem's default in place;
     * convertRosterStatus throws on an unmapped status.
     */
    public static BuddyItem convertToBuddyItem(RosterManagerItem rosterItem) {
        BuddyItem buddyItem = new BuddyItem();
        buddyItem.peer = rosterItem.getPeer();
        buddyItem.presence = convertRosterStatus(rosterItem.getStatus());
        buddyItem.group = rosterItem.getGroup();
        if (buddyItem.group == null)
            buddyItem.group = "";
        buddyItem.fullName = rosterItem.getDisplayName();
        if (!TextUtils.isEmpty(rosterItem.getStatusMessage()))
            buddyItem.statusMessage = rosterItem.getStatusMessage();
        return buddyItem;
    }

    /**
     * If either side exceeds 300 pixels, each axis is scaled separately to 300 and the same path
     * is overwritten as JPEG at quality 100: 600x400 scales by 0.5 and 0.75. Smaller images stay
     * untouched.
     */
    public static void cropAvaratImage(String imagePath) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        if (width > AVATAR_WIDTH || height > AVATAR_HEIGHT) {
            float scaleWidth = ((float) AVATAR_WIDTH) / width;
            float scaleHeight = ((float) AVATAR_HEIGHT) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imagePath);
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Timber.w(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    /**
     * Uppercase random hex followed by the lowercased extension; no dot is added, so ".JPG" must
     * be passed to end in ".jpg".
     */
    public static String generateTargetFilename(@NonNull String fileExtension) {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase() +
                fileExtension.toLowerCase();
    }

    /**
     * Creates the folder under external storage if needed, then a uniquely named empty file; null
     * if either step fails. File.createTempFile throws IllegalArgumentException when fileName is
     * shorter than three characters.
     */
    public static @Nullable
    File createImageUri(String filePath, String fileName, String ext) {
        File file = null;
        File folder = new File(Environment.getExternalStorageDirectory(), filePath);
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
            try {
                if (!ext.startsWith("."))
                    ext = "." + ext;
                file = File.createTempFile(fileName, ext, folder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Maps each roster status onto one Presence; an uncovered value throws
     * IllegalArgumentException and null throws NullPointerException from the switch.
     */
    public static Presence convertRosterStatus(RosterManagerItemStatus rosterStatus) {
        Presence status;
        switch (rosterStatus) {
            case Online:
                status = Presence.ONLINE;
                break;

            case Away:
                status = Presence.AWAY;
                break;

            case OutLunch:
                status = Presence.ON_LUNCH;
                break;

            case InMeeting:
                status = Presence.IN_MEETING;
                break;

            case Busy:
                status = Presence.BUSY;
                break;

            case BeBack:
                status = Presence.BE_BACK;
                break;

            case OnPhone:
                status = Presence.ON_PHONE;
                break;

            case Offline:
                status = Presence.OFFLINE;
                break;

            case DnD:
                status = Presence.DND;
                break;

            default:
                throw new IllegalArgumentException("Don't know how to handle " + rosterStatus);
        }
        return status;
    }

    /**
     * After stripping all double quotes, the text must start with http: or https: and end with a
     * lowercase image extension; ".JPG" or a trailing query string gives false.
     */
    public static boolean isGenericImageMessage(String lastMsg) {
        if (!TextUtils.isEmpty(lastMsg)) {
            lastMsg = lastMsg.replace("\"", "");
            if ((lastMsg.startsWith("http:") || lastMsg.startsWith("https:"))) {
                return (lastMsg.endsWith(".png") || lastMsg.endsWith(".jpg") ||
                        lastMsg.endsWith(".jpeg") || lastMsg.endsWith(".bmp"));
            }
        }
        return false;
    }

    /**
     * Writes the device-wide screen-off timeout in milliseconds, which requires permission to
     * modify system settings.
     */
    public static void setDeviceScreenTimeout(Context context, int msec) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, msec);
    }

    public static int getDeviceScreenTimeout(Context context) {
        // Stays -1 when the setting has never been stored.
        int screenOffTimeout = -1;
        try {
            screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenOffTimeout;
    }

    public static View.OnClickListener createEmptyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @SuppressLint("DefaultLocale")
    public static String getTimeAsString(long timeStartNano) {
        // Truncates to whole seconds; minutes are not capped, so 125 seconds gives "02:05" and
        // 3700 gives "61:40".
        long secondsPassed = (System.nanoTime() - timeStartNano) / (long) Math.pow(10, 9);
        return String.format("%02d:%02d", secondsPassed / 60, secondsPassed % 60);
    }

    public static void startCallActivity(Context context) {
        startCallActivity(context, false);
    }

    public static void startCallActivity(Context context, boolean resume) {
        Intent intent = new Intent(context, CallActivity.class);
        // NEW_TASK allows starting from a non-Activity context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialogResume", resume);
        context.startActivity(intent);
    }

    public static void setVoiceCallVolume(Context context, int val) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 change the volume without showing system UI; valid values run from 0 to
        // getMaxVoiceCallVolume.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, val, 0);
    }

    public static int getCurrentVoiceCallVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public static int getMaxVoiceCallVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        // mutate gives this drawable its own state, so the tint does not reach others loaded from
        // the same resource; use the returned drawable.
        DrawableCompat.setTint(wrapped.mutate(), color);
        return wrapped;
    }

    /**
     * Generates the palette asynchronously and posts the runnable to the UI thread only when the
     * dominant swatch's lightness (HSL index 2, 0 to 1) exceeds 0.4; a recycled bitmap or no
     * swatch never runs it.
     */
    public static void checkBitmapLuminance(Bitmap bitmap, final Activity activity, final Runnable runnable) {
        if (!bitmap.isRecycled()) {
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    float hue = 0.0f;
                    if (palette != null && palette.getDominantSwatch() != null) {
                        float[] hsl = palette.getDominantSwatch().getHsl();
                        hue = hsl[2];
                    }

                    if (hue > 0.4) {
                        activity.runOnUiThread(runnable);
                    }
                }
            });
        }
    }
}
