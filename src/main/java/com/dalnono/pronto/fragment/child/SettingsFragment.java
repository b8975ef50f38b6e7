/*
 * Shows the signed-in user's own profile screen (name, avatar over a blurred copy of it, presence,
 * SSL state, build version) with a popup menu to edit the profile, send logs by mail, or sign out.
 * Nothing is filled until the bound ProntoService is available; then the views are filled,
 * localized texts are set and a profile refresh is requested, and network-status and avatar-update
 * events on the main thread redraw parts of the screen. The avatar is loaded through ImageCache
 * into avatarLoadListener, which blurs it into a backdrop bitmap the fragment owns until the next
 * load or onDestroy. Sending logs needs both storage permissions, dumps logcat filtered to this
 * process, writes it to a private file and shares it through FileProvider; cleanupLogcat deletes
 * that file.
 */
package com.dalnono.pronto.fragment.child;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.commit451.nativestackblur.NativeStackBlur;
import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.AvatarUpdateEvent;
import com.dalnono.pronto.event.NetworkStatusEvent;
import com.dalnono.pronto.fragment.ContactProfileEditFragment;
import com.dalnono.pronto.fragment.InnerSettingsFragment;
import com.dalnono.pronto.fragment.PresenceStatusFragment;
import com.dalnono.pronto.model.MyProfile;
import com.dalnono.pronto.permission.Permission;
import com.dalnono.pronto.permission.PermissionManager;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.ui.activity.LoginActivity;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SettingsFragment extends ChildFragment {
    /**
     * Name of the log file in the app's private files directory; prepareTmpFile writes it and
     * cleanupLogcat deletes it, which is why it is public and the cleanup is static.
     */
    public static final String TEMP_LOGCAT = "app_log.txt";
    /**
     * Radius handed to NativeStackBlur.process for the avatar backdrop; a larger value gives a
     * softer blur.
     */
    private static final int BACKGROUND_BLUR_RADIUS = 15;
    @BindView(R.id.my_profile_general_title) protected TextView myProfileGeneralTitle;
    @BindView(R.id.my_profile_presence_title) protected TextView myProfilePresenceTitle;
    @BindView(R.id.my_profile_settings_title) protected TextView myProfileSettingsTitle;
    @BindView(R.id.my_presence_text) protected TextView myPresenceTextView;
    @BindView(R.id.avatar_blur_background) protected ImageView blurBackgroundImage;
    @BindView(R.id.my_avatar_image) protected RoundImageView myAvatarView;
    @BindView(R.id.my_full_name_text) protected TextView fullNameTextView;
    @BindView(R.id.presence_text) protected TextView itemPresenceTextView;
    @BindView(R.id.presence_icon) protected ImageView itemPresenceIcon;
    @BindView(R.id.build_version_text_view) protected TextView buildVersionTextView;
    @BindView(R.id.arrow_back_button) protected ImageView backButton;
    @BindView(R.id.ssl_state) protected TextView sslState;
    @BindView(R.id.dotted_menu_button) protected ImageView dottedButton;
    /**
     * Handles the three items added in onPopupMenuClick; returning true marks those clicks
     * consumed, and any other id returns false so the menu system may handle it.
     */
    private final PopupMenu.OnMenuItemClickListener popupListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.edit:
                    showFragment(ContactProfileEditFragment.newInstance("SELF_PROFILE"));
                    break;
                case R.id.feedback:
                    trySendLogs();
                    break;
                // Logs out on the service before LoginActivity starts, so the login screen does
                // not open on a still-active session.
                case R.id.sign_out:
                    getService().logout();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // CLEAR_TOP clears activities above an existing LoginActivity in the task, and
                    // NEW_TASK lets the intent start it as a task root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };

    /**
     * Tints the dots menu icon with the primary colour so it stays visible over a light backdrop;
     * the getActivity check skips this when the fragment is detached, where getResources would
     * throw.
     */
    private final Runnable onWhiteAvatar = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                dottedButton.setImageDrawable(Utils.tintDrawable(
                        getResources().getDrawable(R.drawable.menu_icon_dots),
                        getResources().getColor(R.color.colorPrimary)));
            }
        }
    };
    /**
     * Receives the loaded avatar, builds the blurred backdrop from it, and falls back to a
     * placeholder icon on failure.
     */
    private final BitmapLoadListener avatarLoadListener = new BitmapLoadListener() {
        @Override
        public void onSuccess(ImageView view, Bitmap avatarBitmap) {
            // The bound views are null after unbinding, so a load that finishes late changes
            // nothing.
            if (blurBackgroundImage != null) {
                // The old blurred bitmap is removed from the ImageView before it is recycled, so
                // the view never draws a recycled bitmap.
                if (blurAvatarBackground != null) {
                    blurBackgroundImage.setImageDrawable(null);
                    blurAvatarBackground.recycle();
                    blurAvatarBackground = null;
                }
                // A recycled source cannot be read, so the blur is skipped and the backdrop stays
                // empty.
                if (!avatarBitmap.isRecycled()) {
                    // The result is kept in the field so it can be recycled on the next load or in
                    // onDestroy.
                    blurAvatarBackground = NativeStackBlur.process(avatarBitmap, BACKGROUND_BLUR_RADIUS);
                    blurBackgroundImage.setImageBitmap(blurAvatarBackground);
                    // Runs onWhiteAvatar when the blurred background is light
                    Utils.checkBitmapLuminance(blurAvatarBackground, getActivity(), onWhiteAvatar);
                }
            }
        }

        @Override
        public void onFail() {
            if (blurBackgroundImage != null) {
                blurBackgroundImage.setImageResource(R.drawable.unknown_contact_icon);
            }
        }
    };
    /**
     * Blurred backdrop bitmap owned by this fragment; null when none exists.
     */
    private Bitmap blurAvatarBackground;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    /**
     * Runs once the service is bound, because each following step reads its data from
     * getService().
     */
    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();
        updateUi();
        uiSetupLanguage();
        startRefreshProfile();
    }

    @Override
    protected void viewSetupLanguage() {
        myProfileGeneralTitle.setText(LanguageStrings.getString(getContext(), R.string.my_profile_title_general));
        myProfilePresenceTitle.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_status));
        myProfileSettingsTitle.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_settings));
    }

    /**
     * Shows the localized SSL text and presence label; presence reads OFFLINE when there is no
     * profile yet or no network, e.g. a profile marked ONLINE with the network down shows OFFLINE.
     */
    @Override
    protected void uiSetupLanguage() {
        ProntoService service = getService();
        if (service != null) {
            sslState.setText(LanguageStrings.getString(getContext(),
                    service
                            .getProntoAgent()
                            .getConnectionInfo()
                            .getSSL() ? R.string.my_profile_ssl_general_on : R.string.my_profile_ssl_general_off
            ));

            Presence presence = ((service.getMyProfile() != null) && Utils.isNetworkAvailable(getContext()))
                    ? service.getMyProfile().getPresence() : Presence.OFFLINE;
            itemPresenceTextView.setText(LanguageStrings.getString(getContext(), presence.textId));
        }
    }

    /**
     * Asks the service to reload the profile; nothing is done here with the result.
     */
    private void startRefreshProfile() {
        ProntoService service = getService();
        if (service != null) {
            service.refreshProfile();
        }
    }

    /**
     * Called again on every network status event, so it must be repeatable: the Glide.clear calls
     * cancel earlier loads before a new avatar load starts.
     */
    private void updateUi() {
        ProntoService service = getService();
        MyProfile myProfile = null;
        if (service != null) {
            myProfile = service.getMyProfile();
        }
        backButton.setVisibility(View.GONE);
        printBuildVersion();
        // SSL on colours the label with the online presence colour; SSL off or no service uses the
        // busy colour.
        if (service != null && service.getProntoAgent().getConnectionInfo().getSSL()) {
            sslState.setTextColor(getResources().getColor(R.color.presence_color_online));
        } else {
            sslState.setTextColor(getResources().getColor(R.color.presence_color_busy));
        }
        // Without a profile only the stored username is shown; avatar, backdrop and presence keep
        // their previous content.
        if (myProfile == null) {
            fullNameTextView.setText(CredentialsKeeper.getUsername(getContext()));
        } else {
            String fullName = myProfile.getName();
            Presence presence = Utils.isNetworkAvailable(getContext()) ? myProfile.getPresence() : Presence.OFFLINE;
            Glide.clear(myAvatarView);
            Glide.clear(blurBackgroundImage);
            ImageCache.loadMyAvatarImage(getContext(), myAvatarView, avatarLoadListener);
            // An empty profile name falls back to the stored username, and if that is empty too
            // the name view is hidden.
            if (TextUtils.isEmpty(fullName)) fullName = CredentialsKeeper.getUsername(getContext());
            fullNameTextView.setText(fullName);
            fullNameTextView.setVisibility(TextUtils.isEmpty(fullName) ? View.GONE : View.VISIBLE);
            myPresenceTextView.setText(myProfile.getPeer());
            itemPresenceIcon.setImageResource(presence.getBigIconId());
        }
    }

    /**
     * Shows the installed versionName after a prefix; if the package lookup fails the text is
     * hidden and the error logged.
     */
    private void printBuildVersion() {
        String packageName = getContext().getPackageName();
        String prefix = getString(R.string.my_profile_build_version_prefix);
        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(packageName, 0);
            String builtVersion = String.format("%s %s%s", prefix, pi.versionName, "");
            buildVersionTextView.setVisibility(View.VISIBLE);
            buildVersionTextView.setText(builtVersion);
        } catch (PackageManager.NameNotFoundException e) {
            buildVersionTextView.setVisibility(View.GONE);
            Timber.e(e);
        }
    }


    @OnClick(R.id.answerphone_layout)
    public void onAnswerphoneItemClick() {
    }

    @OnClick(R.id.button_item_status)
    public void onStatusItemClick() {
        showFragment(PresenceStatusFragment.newInstance());
    }

    @OnClick(R.id.button_item_settings)
    public void onSettingsClick() {
        showFragment(InnerSettingsFragment.newInstance());
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChanged(NetworkStatusEvent networkStatus) {
        updateUi();
    }

    /**
     * The menu is rebuilt on every click with localized titles, using the same ids that
     * popupListener switches on.
     */
    @OnClick(R.id.dotted_menu_button)
    public void onPopupMenuClick(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, R.id.edit, Menu.NONE,
                LanguageStrings.getString(getContext(), R.string.my_profile_item_edit));
        menu.add(Menu.NONE, R.id.feedback, Menu.NONE,
                LanguageStrings.getString(getContext(), R.string.my_profile_item_feedback));
        menu.add(Menu.NONE, R.id.sign_out, Menu.NONE,
                LanguageStrings.getString(getContext(), R.string.my_profile_item_sign_out));
        popupMenu.setOnMenuItemClickListener(popupListener);
        popupMenu.show();
    }

    /**
     * Does nothing unless both storage permissions are already granted; no permission is requested
     * here.
     */
    private void trySendLogs() {
        if (checkLogPermissions()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            File log=prepareTmpFile(readLogcat());
            // The authority must match a FileProvider declared as "<package>.provider", otherwise
            // getUriForFile throws IllegalArgumentException.
            String authority = String.format("%s.provider", getContext().getPackageName());
            Uri uri = FileProvider.getUriForFile(getActivity(), authority, log);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving mail app read the content URI without its own storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    private boolean checkLogPermissions() {
        PermissionManager pm = getMainActivity().getPermissionManager();
        return
                pm.isPermissionGranted(Permission.READ_EXTERNAL_STORAGE)
                        && pm.isPermissionGranted(Permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns this process's log lines joined with newlines, or whatever was gathered before an
     * IOException; an empty string if logcat could not be started.
     */
    private String readLogcat() {
        String appName = Integer.toString(android.os.Process.myPid());

        StringBuilder stringBuffer = new StringBuilder();

        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            // "-d" dumps the buffer and exits, so readLine reaches end of stream; "threadtime"
            // puts the pid on every line for the filter below.
            String[] command = {"logcat", "-d", "-v", "threadtime"};

            process = Runtime.getRuntime().exec(command);
            InputStreamReader inputstream = new InputStreamReader(process.getInputStream());

            bufferedReader = new BufferedReader(inputstream);

            String line;

            while ((line = bufferedReader.readLine()) != null) {
                // Keep only the lines of this process
                if (line.contains(appName)) {
                    stringBuffer.append(line).append('\n');
                }
            }
        } catch (IOException ex) {
            Timber.e(ex, null);
        } finally {
            // The reader is closed and the logcat process destroyed whether or not reading failed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                Timber.e(ex, null);
            }
            if (process != null) {
                process.destroy();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Writes the logs to the private file, replacing any earlier content, and returns a File for
     * that same path in getFilesDir().
     */
    private File prepareTmpFile(String logs) {
        FileOutputStream fos = null;
        try {
            fos = getContext().openFileOutput(TEMP_LOGCAT, Context.MODE_PRIVATE);
            fos.write(logs.getBytes(), 0, logs.getBytes().length);
            fos.flush();
        } catch (IOException ex) {
            Timber.e(ex, null);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Timber.e(ex, null);
                }
            }
        }
        return new File(getContext().getFilesDir(), TEMP_LOGCAT);
    }

    /**
     * Static so it can run with only a Context; deletes the shared log file if one exists.
     */
    public static void cleanupLogcat(Context context) {
        File tmpFile = new File(context.getFilesDir(), TEMP_LOGCAT);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * Recycles the backdrop bitmap this fragment owns before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (blurAvatarBackground != null) {
            blurAvatarBackground.recycle();
            blurAvatarBackground = null;
        }
        super.onDestroy();
    }

    /**
     * Reloads the avatar and its blurred backdrop; clearing first cancels any load still running
     * for these views.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onSelfAvatarUpdated(AvatarUpdateEvent avatarUpdateEvent) {
        Glide.clear(myAvatarView);
        Glide.clear(blurBackgroundImage);
        ImageCache.loadMyAvatarImage(getContext(), myAvatarView, avatarLoadListener);
    }
}
