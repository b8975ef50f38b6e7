/*
 * Shows the signed-in user's own profile screen: name, avatar with a blurred copy behind it,
 * presence, SSL state, and links to status, settings, edit and sign-out. Labels are reapplied
 * through LanguageStrings on every resume. Profile data is drawn only once the service connects,
 * and then a profile refresh is requested. Avatar loads go through ImageCache into
 * avatarLoadListener, which swaps the blurred background bitmap and passes it to
 * Utils.checkBitmapLuminance with onWhiteAvatar as the callback. An AvatarUpdateEvent reruns the
 * same avatar load.
 */
package com.dalnono.pronto.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.dalnono.pronto.model.MyProfile;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.ui.activity.LoginActivity;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.RoundImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfileFragment extends BaseFragment {

    /**
     * Radius given to NativeStackBlur for the header background; a larger value blurs the avatar
     * more.
     */
    private static final int BACKGROUND_BLUR_RADIUS = 15;

    @BindView(R.id.arrow_back_button)
    protected ImageView backButton;

    @BindView(R.id.avatar_blur_background)
    protected ImageView blurBackgroundImage;

    @BindView(R.id.my_avatar_image)
    protected RoundImageView myAvatarView;

    @BindView(R.id.my_profile_general_title)
    protected TextView myProfileGeneralTitle;

    @BindView(R.id.my_profile_presence_title)
    protected TextView myProfilePresenceTitle;

    @BindView(R.id.my_profile_settings_title)
    protected TextView myProfileSettingsTitle;

    @BindView(R.id.my_full_name_text)
    protected TextView fullNameTextView;

    @BindView(R.id.presence_text)
    protected TextView itemPresenceTextView;

    @BindView(R.id.presence_icon)
    protected ImageView itemPresenceIcon;

    @BindView(R.id.my_presence_text)
    protected TextView myPresenceTextView;

    @BindView(R.id.ssl_state)
    protected TextView sslState;

    @BindView(R.id.dotted_menu_button)
    protected ImageView dottedButton;

    /**
     * Blurred copy of the latest avatar, created in avatarLoadListener and kept so it can be
     * detached and recycled before the next one replaces it; null before the first successful
     * load.
     */
    private Bitmap blurAvatarBackground;

    /**
     * Handed to Utils.checkBitmapLuminance together with the blurred bitmap; when run, it tints
     * the back arrow and the dotted menu icon with the primary colour.
     */
    private final Runnable onWhiteAvatar = new Runnable() {
        @Override
        public void run() {
            backButton.setImageDrawable(Utils.tintDrawable(getResources().getDrawable(
                    R.drawable.arrow_back_white), getResources().getColor(
                    R.color.colorPrimary)));

            dottedButton.setImageDrawable(Utils.tintDrawable(getResources().getDrawable(
                    R.drawable.menu_icon_dots), getResources().getColor(
                    R.color.colorPrimary)));
        }
    };

    /**
     * Shared by updateUi and onSelfAvatarUpdated, so each avatar load ends up here.
     */
    private final BitmapLoadListener avatarLoadListener = new BitmapLoadListener() {
        @Override
        public void onSuccess(ImageView view, Bitmap bitmap) {
            // The old bitmap is removed from the ImageView before it is recycled, so the view is
            // never left drawing a recycled bitmap.
            if (blurAvatarBackground != null) {
                blurBackgroundImage.setImageDrawable(null);
                blurAvatarBackground.recycle();
                blurAvatarBackground = null;
            }
            // The delivered bitmap may already be recycled; in that case no blur is made and the
            // background stays empty after the reset above.
            if (!bitmap.isRecycled()) {
                blurAvatarBackground = NativeStackBlur.process(
                        bitmap, BACKGROUND_BLUR_RADIUS);
                blurBackgroundImage.setImageBitmap(blurAvatarBackground);
                Utils.checkBitmapLuminance(blurAvatarBackground, getActivity(), onWhiteAvatar);
            }
        }

        @Override
        public void onFail() {
            // A failed load shows the placeholder contact icon in place of the blur.
            blurBackgroundImage.setImageResource(R.drawable.unknown_contact_icon);
        }
    };

    private final PopupMenu.OnMenuItemClickListener popupListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // These ids match the items added in onPopupMenuClic; any other id returns false and
            // the click is left unhandled.
            switch (item.getItemId()) {
                case R.id.edit:
                    showFragment(ContactProfileEditFragment.newInstance("SELF_PROFILE"));
                    return true;
                case R.id.sign_out:
                    // The service logs out before the login screen starts; CLEAR_TOP closes
                    // activities above an existing LoginActivity in the task, and NEW_TASK is set
                    // alongside it.
                    getService().logout();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    // method do show fragment on-click:
    @OnClick(R.id.button_item_status)
    public void onStatusItemClick() {
        showFragment(PresenceStatusFragment.newInstance());
    }

    // answerphone item click, no action:
    @OnClick(R.id.answerphone_layout)
    public void onAnswerphoneItemClick() {
    }

    // onClick - goBack button:
    @OnClick(R.id.arrow_back_button)
    public void onBackButtonClick() {
        popBackStack();
    }

    // onClick - settings button:
    @OnClick(R.id.button_item_settings)
    public void onSettingsClick() {
        showFragment(InnerSettingsFragment.newInstance());
    }


    // dotted menu button click:
    @OnClick(R.id.dotted_menu_button)
    public void onPopupMenuClic(final View button) {
        // A new menu is built on each click, using the ids popupListener switches on, with titles
        // from LanguageStrings so they follow the app's language.
        final PopupMenu popup = new PopupMenu(getContext(), button);
        final Menu menu = popup.getMenu();
        menu.add(Menu.NONE, R.id.edit, Menu.NONE, LanguageStrings.getString(getContext(), R.string.my_profile_item_edit));
        menu.add(Menu.NONE, R.id.sign_out, Menu.NONE, LanguageStrings.getString(getContext(), R.string.my_profile_item_sign_out));
        popup.setOnMenuItemClickListener(popupListener);
        popup.show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the status or settings screen picks up a
        // changed language or presence.
        super.onResume();
        buildToolbar();
        viewSetupLanguage();
        uiSetupLanguage();
    }

    @Override
    protected void onProntoServiceConnected() {
        // Drawing waits for this callback because updateUi and startRefreshProfile read from
        // getService(); the profile the service already holds is shown first, then a refresh is
        // requested.
        super.onProntoServiceConnected();
        updateUi();
        startRefreshProfile();
    }

    @Override
    protected void viewSetupLanguage() {
        myProfileGeneralTitle.setText(LanguageStrings.getString(getContext(), R.string.my_profile_title_general));
        myProfilePresenceTitle.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_status));
        myProfileSettingsTitle.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_settings));
    }

    @Override
    protected void uiSetupLanguage() {
        // With no bound service, the SSL and presence texts keep whatever they last showed.
        final ProntoService service = getService();
        if (service != null) {
            sslState.setText(LanguageStrings.getString(getContext(),
                    service.getProntoAgent().getConnectionInfo().getSSL()
                            ? R.string.my_profile_ssl_general_on
                            : R.string.my_profile_ssl_general_off));
            final Presence presence;
            // Presence falls back to OFFLINE when no profile is loaded or the network is down, so
            // a stored online presence with no network is shown as offline.
            if (service.getMyProfile() == null || !Utils.isNetworkAvailable(getContext())) {
                presence = Presence.OFFLINE;
            } else {
                presence = service.getMyProfile().getPresence();
            }
            itemPresenceTextView.setText(LanguageStrings.getString(getContext(), presence.textId));
        }
    }

    private void buildToolbar() {
        // The toolbar and its shadow are hidden because this screen has its own back and menu
        // buttons over the blurred header.
        setToolbarVisible(false);
        setToolbarShadowVisible(false);
    }

    /**
     * Draws from the service's MyProfile: SSL colour, name, avatar, peer and presence icon; with
     * no profile, only the stored username is set.
     */
    private void updateUi() {
        final ProntoService service = getService();
        final MyProfile profile;
        if (service != null) {
            profile = service.getMyProfile();
        } else
            profile = null;
        // SSL on uses the online presence colour and off uses the busy colour; the matching text
        // is set in uiSetupLanguage.
        if (service.getProntoAgent().getConnectionInfo().getSSL()) {
            sslState.setTextColor(getResources().getColor(R.color.presence_color_online));
        } else {
            sslState.setTextColor(getResources().getColor(R.color.presence_color_busy));
        }
        if (profile == null) {
            fullNameTextView.setText(CredentialsKeeper.getUsername(getContext()));
        } else {
            String displayName = profile.getName();
            Presence presence;
            // The same offline fallback as in uiSetupLanguage, applied here to the presence icon.
            if (Utils.isNetworkAvailable(getContext())) {
                presence = profile.getPresence();
            } else {
                presence = Presence.OFFLINE;
            }
            // Pending Glide requests on both views are cleared before the new load, so an earlier
            // request cannot land after this one.
            Glide.clear(myAvatarView);
            Glide.clear(blurBackgroundImage);
            ImageCache.loadMyAvatarImage(getContext(), myAvatarView, avatarLoadListener);
            // An empty profile name falls back to the stored username; if that is empty too, the
            // name view is hidden.
            if (TextUtils.isEmpty(displayName)) {
                displayName = CredentialsKeeper.getUsername(getContext());
            }
            fullNameTextView.setText(displayName);
            fullNameTextView.setVisibility(TextUtils.isEmpty(displayName) ? View.GONE : View.VISIBLE);
            // This view gets the profile's peer string, not its presence.
            myPresenceTextView.setText(profile.getPeer());
            itemPresenceIcon.setImageResource(presence.getBigIconId());
        }
    }

    private void startRefreshProfile() {
        final ProntoService service = getService();
        if (service != null) {
            service.refreshProfile();
        }
    }


    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        // Only BACK is acted on; other toolbar events are ignored.
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
    }

    /**
     * Runs on the main thread because it touches views; the event's contents are not read, and the
     * avatar is simply reloaded, which also rebuilds the blurred background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfAvatarUpdated(AvatarUpdateEvent event) {
        Glide.clear(myAvatarView);
        Glide.clear(blurBackgroundImage);
        ImageCache.loadMyAvatarImage(getContext(), myAvatarView, avatarLoadListener);
    }
}
