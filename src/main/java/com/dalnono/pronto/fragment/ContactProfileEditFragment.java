/*
 * Edits either the user's own profile or one address-book contact, picked by a peer key in the
 * fragment arguments. Once the service connects, the peer is looked up as an EditablePeer, the
 * avatar is loaded with a blurred copy behind it, and every editable row is built from the peer's
 * values. A new avatar from the camera or gallery arrives as an AvatarPhotoEvent and is stored on
 * the peer and in changedAvatar. Saving copies all rows back into the peer, calls save and shows a
 * progress dialog. The screen closes through returnToContactView when the own-profile listener
 * fires, when all three address-book events have arrived, or after a 60 second timeout.
 */
package com.dalnono.pronto.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cc.yarr.prontocore.env.EditablePeer;
import cc.yarr.prontocore.env.ExtendedPeerAddress;
import cc.yarr.prontocore.env.ExtendedPeerAddressType;
import cc.yarr.prontocore.env.ExtendedPeerEmail;
import cc.yarr.prontocore.env.ExtendedPeerEmailCollection;
import cc.yarr.prontocore.env.ExtendedPeerEmailType;
import cc.yarr.prontocore.env.ExtendedPeerPhone;
import cc.yarr.prontocore.env.ExtendedPeerPhoneCollection;
import cc.yarr.prontocore.env.ExtendedPeerPhoneType;
import cc.yarr.prontocore.env.Profile;
import cc.yarr.prontocore.env.ProfileListener;

import com.commit451.nativestackblur.NativeStackBlur;
import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.AvatarPhotoEvent;
import com.dalnono.pronto.event.AvatarUpdateEvent;
import com.dalnono.pronto.event.ContactEditApplyEvent;
import com.dalnono.pronto.event.FolderAddressBookContactAddedEvent;
import com.dalnono.pronto.event.FolderAddressBookContactRemovedEvent;
import com.dalnono.pronto.permission.Permission;
import com.dalnono.pronto.permission.PermissionManager;
import com.dalnono.pronto.util.FileUtils;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.AbstractGroupItemView;
import com.dalnono.pronto.view.RoundImageView;
import com.dalnono.pronto.view.group.GroupEditItemView;
import com.dalnono.pronto.view.group.GroupEditTypedItemView;
import com.dalnono.pronto.view.group.GroupView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Holds the peer being edited, the editable row views and the flags that decide when a save has
 * finished, all shared between lifecycle callbacks, click handlers and event-bus subscribers.
 */
public class ContactProfileEditFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the peer identifier; onProntoServiceConnected
     * reads it back.
     */
    private static final String EXTRA_PEER_KEY = "peer_key";
    /**
     * Peer value that selects the own Profile instead of an address-book note; it is compared with
     * equals for the lookup, the back arrow, back handling and avatar storage.
     */
    public static final String PEER_SELF = "SELF_PROFILE";
    /**
     * Radius handed to NativeStackBlur.process when the blurred background is built from the
     * avatar bitmap.
     */
    private static final int BACKGROUND_BLUR_RADIUS = 15;

    /**
     * Pass PEER_SELF for the own profile or a contact key; a null value makes the fragment show a
     * toast and close itself once the service connects.
     */
    public static ContactProfileEditFragment newInstance(String peer) {
        ContactProfileEditFragment instance = new ContactProfileEditFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PEER_KEY, peer);
        instance.setArguments(args);
        return instance;
    }

    @BindView(R.id.avatar_blur_background) protected ImageView avatarBlurBackground;
    @BindView(R.id.avatar_icon) protected RoundImageView avatarImageView;
    @BindView(R.id.arrow_back_button) protected View arrowBackButton;
    @BindView(R.id.major_title_text) protected TextView fakeToolbarTitle;

    @BindView(R.id.select_photo_button) protected FloatingActionButton selectPhotoButton;
    @BindView(R.id.camera_avatar_label) protected View cameraAvatarLabelView;
    @BindView(R.id.camera_avatar) protected View cameraAvatarView;
    @BindView(R.id.gallery_avatar_label) protected View galleryAvatarLabelView;
    @BindView(R.id.gallery_avatar) protected View galleryAvatarView;

    @BindView(R.id.name_group) protected GroupView nameGroup;
    @BindView(R.id.organization_group) protected GroupView organizationGroup;
    @BindView(R.id.other_group) protected GroupView otherGroup;
    @BindView(R.id.phone_group) protected GroupView phoneGroup;
    @BindView(R.id.email_group) protected GroupView emailGroup;
    @BindView(R.id.address_group) protected GroupView addressGroup;

    /**
     * Either the agent's Profile or a note from the address book, set once in
     * onProntoServiceConnected; every value written in onSaveClick and onTakeAvatarPhoto goes to
     * this object.
     */
    private EditablePeer profile;
    /**
     * Cached blurred avatar. It is computed only once per picture, and onTakeAvatarPhoto recycles
     * and clears it so the next successful load blurs the new image.
     */
    private Bitmap blurAvatarBackground;
    private String peer;
    /**
     * Stays true until the groups have been filled, so a second service connection does not add
     * every row again; a failed lookup leaves it true.
     */
    private boolean emptyData = true;
    /**
     * Camera target as a "file:" URI string, kept so onTakeAvatarPhoto can fall back to it when
     * the event carries no path.
     */
    private String lastCameraShot;
    /**
     * Maps each phone type to its index in the adapter array built in setupPhoneAdapter; the two
     * must list the types in the same order.
     */
    private Map<ExtendedPeerPhoneType, Integer> phoneTypeMap;
    private ArrayAdapter<PhoneType> phoneTypesAdapter;
    private Map<ExtendedPeerEmailType, Integer> emailTypeMap;
    private ArrayAdapter<EmailType> emailTypesAdapter;
    /**
     * New avatar file picked during this edit; when it is non-null at save, it is copied into the
     * own-avatar or contact-avatar store.
     */
    private File changedAvatar;

    /**
     * One flag per address-book event expected after a save; onSaveClick resets them and the
     * screen closes only when all three are true.
     */
    private boolean noteAdded = false,
            noteRemoved = false,
            noteUpdated = false;

    /**
     * Registered only for the own profile; when the profile reports an update it detaches itself,
     * cancels the timeout and closes the screen.
     */
    private final ProfileListener selfProfileListener = new ProfileListener() {
        @Override
        public void onUpdated() {
            ((Profile)profile).setListener(null);
            nameGroup.removeCallbacks(forceClose);
            returnToContactView();
        }
    };

    /**
     * Posted through nameGroup.post, so the pop runs from the view's message queue after
     * onProntoServiceConnected has returned.
     */
    private final Runnable selfClose = new Runnable() {
        @Override
        public void run() {
            popBackStack();
        }
    };

    /**
     * Fallback scheduled 60 seconds after a save, so the screen closes even if no completion
     * signal ever arrives.
     */
    private final Runnable forceClose = new Runnable() {
        @Override
        public void run() {
            returnToContactView();
        }
    };

    /**
     * Shared by every avatar load. Success fills the blurred background from the loaded bitmap;
     * failure puts the placeholder icon back.
     */
    private final BitmapLoadListener avatarLoadListener = new BitmapLoadListener() {
        @Override
        public void onSuccess(ImageView view, Bitmap bitmap) {
            if (blurAvatarBackground == null) {
                // A cached blur is reused; onTakeAvatarPhoto clears the cache first, so a changed
                // picture is blurred again.
                blurAvatarBackground = NativeStackBlur.process(bitmap, BACKGROUND_BLUR_RADIUS);
            }
            avatarBlurBackground.setImageBitmap(blurAvatarBackground);
        }

        @Override
        public void onFail() {
            avatarImageView.setImageResource(R.drawable.unknown_contact_icon);
        }
    };

    /**
     * Row views in display order, including the trailing empty row; onSaveClick reads them and the
     * self-remove listeners delete from them.
     */
    private final List<AbstractGroupItemView> emailFieldsList = new ArrayList<>();
    private final List<AbstractGroupItemView> phoneFieldsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_profile_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters and type maps built next are used by fillGroup, which runs later once the
        // service connects, so they must exist before it.
        viewSetupLanguage();

        setupPhoneAdapter();
        setupEmailAdapter();
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();

        // Runs the lookup and fill only once per fragment instance, even if the service connects
        // again.
        if (emptyData) {
            // The peer key comes from the bundle written by newInstance; a missing key ends here
            // with a toast and a deferred close.
            peer = getArguments().getString(EXTRA_PEER_KEY);
            if (peer == null) {
                Toast.makeText(getContext(), "Unknown profile", Toast.LENGTH_LONG).show();
                nameGroup.post(selfClose);
                return;
            }

            boolean isSelfProfile = peer.equals(PEER_SELF);
            if (isSelfProfile) {
                Profile profile = getService().getProntoAgent().getProfile();
                this.profile = profile;
                // The listener is the own profile's signal that a save has completed; onDestroy
                // removes it again.
                profile.setListener(selfProfileListener);
                loadSelfAvatar();
            } else {
                // getNote may return null for an unknown key; the avatar is only loaded when a
                // note was found, because that load needs profile.getPeer().
                this.profile = getService().getProntoAgent().getAddressBook().getNote(peer);
                if (this.profile != null) {
                    loadMailboxContactAvatar();
                }
            }

            // Both lookups can yield null. For the own profile, the avatar load above has already
            // been started by then.
            if (profile == null) {
                Toast.makeText(getContext(), "Unknown profile", Toast.LENGTH_LONG).show();
                nameGroup.post(selfClose);
                return;
            }

            // setupArrowBack reads peer, so it runs only after peer has been checked to be
            // non-null.
            setupArrowBack();

            fillGroup();
            // Cleared only after a complete fill, so the groups are never filled twice.
            emptyData = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Don't allow to close self profile page if an app is launched on a tablet
        return !UiUtils.isTablet(getContext()) ||
                !peer.equals(PEER_SELF);
    }

    @Override
    protected void viewSetupLanguage() {
        fakeToolbarTitle.setText(LanguageStrings.getString(getContext(), R.string.toolbar_contact_edit));
    }

    private void setupArrowBack() {
        // Hidden under the same tablet and own-profile condition as onBackPressed; INVISIBLE keeps
        // the button's space in the layout.
        if (UiUtils.isTablet(getContext()) && peer.equals(PEER_SELF)) {
            arrowBackButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setupPhoneAdapter() {
        // Array order sets the spinner positions: Cell 0, Fax 1, Home 2, Work 3, the same indices
        // stored in phoneTypeMap below.
        PhoneType[] phoneTypes = {
                new PhoneType(ExtendedPeerPhoneType.Cell,
                        LanguageStrings.getString(getContext(), R.string.phone_type_cell)),
                new PhoneType(ExtendedPeerPhoneType.Fax,
                        LanguageStrings.getString(getContext(), R.string.phone_type_fax)),
                new PhoneType(ExtendedPeerPhoneType.Home,
                        LanguageStrings.getString(getContext(), R.string.phone_type_home)),
                new PhoneType(ExtendedPeerPhoneType.Work,
                        LanguageStrings.getString(getContext(), R.string.phone_type_work))
        };
        // Example: a stored Home phone gives index 2, so fillGroup calls setCurrentType(2) and the
        // spinner shows the home caption.
        phoneTypeMap = new HashMap<>(4);
        phoneTypeMap.put(ExtendedPeerPhoneType.Cell, 0);
        phoneTypeMap.put(ExtendedPeerPhoneType.Fax, 1);
        phoneTypeMap.put(ExtendedPeerPhoneType.Home, 2);
        phoneTypeMap.put(ExtendedPeerPhoneType.Work, 3);
        phoneTypesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, phoneTypes);
    }

    private void setupEmailAdapter() {
        // Email positions are Home 0 and Work 1, matching emailTypeMap.
        EmailType[] emailTypes = {
                new EmailType(ExtendedPeerEmailType.Home,
                        LanguageStrings.getString(getContext(), R.string.email_type_home)),
                new EmailType(ExtendedPeerEmailType.Work,
                        LanguageStrings.getString(getContext(), R.string.email_type_work))
        };
        emailTypeMap = new HashMap<>(2);
        emailTypeMap.put(ExtendedPeerEmailType.Home, 0);
        emailTypeMap.put(ExtendedPeerEmailType.Work, 1);
        emailTypesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, emailTypes);
    }

    private void loadSelfAvatar() {
        // Get contact icon as a bitmap to execute native blur processing
        // of the background with hidden photo
        // So just use a plain icon for now
        avatarImageView.setImageResource(R.drawable.unknown_contact_icon);
        // The image loads into the round view, and avatarLoadListener builds the blurred
        // background from the same bitmap.
        ImageCache.loadMyAvatarImage(getContext(), avatarImageView, avatarLoadListener);
    }

    private void loadMailboxContactAvatar() {
        // Get contact icon as a bitmap to execute native blur processing
        // of the background with hidden photo
        // So just use a plain icon for now
        avatarImageView.setImageResource(R.drawable.unknown_contact_icon);
        // The cache is keyed by the note's peer, so the caller must have checked that profile is
        // non-null.
        ImageCache.loadFilesystemContactIconFromCache(getContext(), profile.getPeer(), avatarImageView, avatarLoadListener);
    }

    private void addEmptyPhone() {
        // A blank row with empty text and type index 0 (Cell); it gets the same remove listener as
        // the filled rows, so it can be deleted or trigger another blank row.
        GroupEditTypedItemView field = GroupEditTypedItemView.newInstance(getContext(), "", R.string.edit_hint_phone, 0);
        field.setTypeAdapter(phoneTypesAdapter);
        field.setCurrentType(0);
        field.setSelfRemovableVisibility(true);
        field.setSelfRemovableListener(phoneListener);
        phoneFieldsList.add(field);
        phoneGroup.addItem(field);
    }

    private void addEmptyEmail() {
        // A blank email row defaults to index 0, which is Home.
        GroupEditTypedItemView field = GroupEditTypedItemView.newInstance(getContext(), "", R.string.buddie_add_buddie_field, 0);
        field.setTypeAdapter(emailTypesAdapter);
        field.setCurrentType(0);
        field.setSelfRemovableVisibility(true);
        field.setSelfRemovableListener(emailListener);
        emailFieldsList.add(field);
        emailGroup.addItem(field);
    }

    private void fillGroup() {
        nameGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.edit_group_name));
        // The full-name row starts from getDisplayString, and onSaveClick writes it back with
        // setDisplayName.
        fieldFileAs = GroupEditItemView.newInstance(getContext(), profile.getDisplayString(), R.string.profile_full_name, R.drawable.person_small);
        fieldFirstName = GroupEditItemView.newInstance(getContext(), profile.getFirstName(), R.string.profile_first_name, 0);
        fieldMiddleName = GroupEditItemView.newInstance(getContext(), profile.getMiddleName(), R.string.profile_middle_name, 0);
        fieldLastName = GroupEditItemView.newInstance(getContext(), profile.getLastName(), R.string.profile_last_name, 0);
        // Despite its name, fieldTitle holds the suffix, read with getSuffix and saved with
        // setSuffix.
        fieldTitle = GroupEditItemView.newInstance(getContext(), profile.getSuffix(), R.string.profile_suffix_name, 0);
        // The birthday is shown as the string getBirthday returns and saved back with
        // setBirthdayStr.
        fieldBirthday = GroupEditItemView.newInstance(getContext(), profile.getBirthday(), R.string.profile_birthday, 0);
        nameGroup.addItems(fieldFileAs, fieldFirstName, fieldMiddleName, fieldLastName, fieldTitle, fieldBirthday);

        organizationGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.profile_organization));
        fieldOrganization = GroupEditItemView.newInstance(getContext(), profile.getOrganization(), R.string.profile_organization, R.drawable.person_small);
        fieldUnit = GroupEditItemView.newInstance(getContext(), profile.getUnit(), R.string.profile_unit, 0);
        fieldJobTitle = GroupEditItemView.newInstance(getContext(), profile.getJobTitle(), R.string.profile_job_title, 0);
        organizationGroup.addItems(fieldOrganization, fieldUnit, fieldJobTitle);

        otherGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.edit_group_other));
        fieldPostalLabel = GroupEditItemView.newInstance(getContext(), profile.getPostalLabel(), R.string.edit_hint_postal_label, 0);
        fieldProfession = GroupEditItemView.newInstance(getContext(), profile.getProfession(), R.string.edit_hint_profession, 0);
        fieldWebSite = GroupEditItemView.newInstance(getContext(), profile.getWebSite(), R.string.edit_hint_web_site, 0);
        otherGroup.addItems(fieldPostalLabel, fieldProfession, fieldWebSite);

        phoneGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.edit_hint_phone));
        // One row per stored phone in collection order, followed by one blank row for a new
        // number.
        for (ExtendedPeerPhone phone : profile.getPhoneCollection().get()) {
            GroupEditTypedItemView field = GroupEditTypedItemView.newInstance(getContext(), phone.getValue(), R.string.edit_hint_phone, 0);
            field.setTypeAdapter(phoneTypesAdapter);
            // The stored type is turned into its spinner index, for example Work becomes 3.
            field.setCurrentType(phoneTypeMap.get(phone.getType()));
            field.setSelfRemovableVisibility(true);
            field.setSelfRemovableListener(phoneListener);
            phoneFieldsList.add(field);
            phoneGroup.addItem(field);
        }
        addEmptyPhone();

        emailGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.buddie_add_buddie_field));
        for (ExtendedPeerEmail email : profile.getEmailCollection().get()) {
            GroupEditTypedItemView field = GroupEditTypedItemView.newInstance(getContext(), email.getValue(), R.string.buddie_add_buddie_field, 0);
            field.setTypeAdapter(emailTypesAdapter);
            field.setCurrentType(emailTypeMap.get(email.getType()));
            field.setSelfRemovableVisibility(true);
            field.setSelfRemovableListener(emailListener);
            emailFieldsList.add(field);
            emailGroup.addItem(field);
        }
        addEmptyEmail();

        addressGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.edit_group_address));
        // Only the first stored address is edited. With no address, every address row starts as an
        // empty string.
        ExtendedPeerAddress[] addresses = profile.getAddressCollection().get();
        ExtendedPeerAddress address = addresses.length > 0 ? addresses[0] : null;
        fieldAddressPOBox = GroupEditItemView.newInstance(getContext(), address != null ? address.getPostBox() : "", R.string.profile_post_box, 0);
        fieldAddressSuite = GroupEditItemView.newInstance(getContext(), address != null ? address.getSuite() : "", R.string.profile_suite, 0);
        fieldAddressStreet = GroupEditItemView.newInstance(getContext(), address != null ? address.getStreet() : "", R.string.profile_street, 0);
        fieldAddressCity = GroupEditItemView.newInstance(getContext(), address != null ? address.getCity() : "", R.string.profile_city, 0);
        fieldAddressState = GroupEditItemView.newInstance(getContext(), address != null ? address.getState() : "", R.string.profile_state, 0);
        fieldAddressPostalCode = GroupEditItemView.newInstance(getContext(), address != null ? address.getPostalCode() : "", R.string.profile_postal_code, 0);
        fieldAddressCountry = GroupEditItemView.newInstance(getContext(), address != null ? address.getCountry() : "", R.string.profile_country, 0);
        addressGroup.addItems(fieldAddressPOBox, fieldAddressSuite, fieldAddressStreet, fieldAddressCity,
                fieldAddressState, fieldAddressPostalCode, fieldAddressCountry);
    }

    @Override
    public void onDestroy() {
        // Only a Profile had selfProfileListener set, so the listener is detached only in that
        // case.
        if (profile instanceof Profile) {
            ((Profile)profile).setListener(null);
        }
        setToolbarShadowVisible(true);
        super.onDestroy();
    }

    /**
     * Shows or hides the camera and gallery buttons and their labels together; the FAB shows the
     * make-photo icon while the menu is hidden and the close icon while it is open.
     */
    private void setFabMenuVisibility(int visibility) {
        cameraAvatarView.setVisibility(visibility);
        cameraAvatarLabelView.setVisibility(visibility);
        galleryAvatarView.setVisibility(visibility);
        galleryAvatarLabelView.setVisibility(visibility);
        selectPhotoButton.setImageResource(visibility == View.GONE
                ? R.drawable.button_make_photo_white : R.drawable.button_close_for_im);
    }

    @OnClick(R.id.select_photo_button)
    public void onMenuButtonClick() {
        // The camera button's visibility stands for the whole menu, so each click flips all four
        // views.
        setFabMenuVisibility(cameraAvatarView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.arrow_back_button)
    public void onBackArrowClick() {
        // The keyboard is hidden before the pop, so it does not stay open over the previous
        // screen.
        Utils.hideKeyboard(getActivity());
        popBackStack();
    }

    @OnClick(R.id.camera_avatar)
    public void onAddAvatarClick() {
        // Without camera permission nothing happens here and the menu stays open.
        PermissionManager perms = getMainActivity().getPermissionManager();
        if (perms.isPermissionGranted(Permission.CAMERA)) {
            setFabMenuVisibility(View.GONE);
            makePhoto();
        }
    }

    @OnClick(R.id.gallery_avatar)
    public void onAddGalleryClick() {
        setFabMenuVisibility(View.GONE);
        // The menu closes first; a false return means no picker could be started, and the user is
        // told with a toast.
        if (!Utils.startGalleryPickerApplication(getActivity(), 5)) {
            Toast.makeText(getContext(), LanguageStrings.getString(getContext(),
                    R.string.error_no_gallery_application),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void makePhoto() {
        // createImageUri returns null when no target file could be made, and that case only shows
        // an error toast.
        String filename = Utils.generateTargetFilename("");
        File out = Utils.createImageUri("pronto", filename, "jpg");
        if (out == null) {
            Toast.makeText(getContext(), LanguageStrings.getString(getContext(),
                    R.string.error_camera_take_photo),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Stored before launch. Example: out at /x/pronto/a.jpg gives "file:/x/pronto/a.jpg",
            // and Uri.parse(...).getPath() later turns it back into /x/pronto/a.jpg.
            lastCameraShot = "file:" + out.getAbsolutePath();
            if (!Utils.startPhotoCameraApplication(getActivity(), out, 4)) {
                Toast.makeText(getContext(), LanguageStrings.getString(getContext(),
                        R.string.error_no_camera_application),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeAvatarPhoto(AvatarPhotoEvent event) {
        // A path in the event takes precedence; the saved camera target is used only when the
        // event has none.
        String uri = event.path;
        if ((uri == null) && (lastCameraShot != null)) {
            uri = Uri.parse(lastCameraShot).getPath();
            Timber.d("Camera image output: %s", uri);
        }

        if (uri != null) {
            // Recycling and clearing the old blur makes avatarLoadListener blur the new image
            // instead of reusing the old bitmap.
            if (blurAvatarBackground != null) {
                avatarBlurBackground.setImageDrawable(null);
                blurAvatarBackground.recycle();
                blurAvatarBackground = null;
            }
            // The crop is called on the path before the same file is loaded, encoded and
            // remembered as changedAvatar.
            Utils.cropAvaratImage(uri);

            changedAvatar = new File(uri);

            ImageCache.loadBitmap(avatarImageView, changedAvatar, avatarLoadListener);

            // When encoding returns null, the peer's avatar stays as it was, but changedAvatar is
            // still set and is copied on save.
            String base64 = Utils.fileToBase64(changedAvatar);
            if (base64 != null) {
                profile.setAvatar(base64);
            }
        }
    }

    /**
     * Copies every row into profile, writes the avatar file, schedules the timeout, starts the
     * save and waits behind a progress dialog for one of the completion paths.
     */
    @OnClick(R.id.save_contact_button)
    public void onSaveClick() {
        // Fill peer from the fields
        profile.setDisplayName(fieldFileAs.getText());

        profile.setFirstName(fieldFirstName.getText());
        profile.setMiddleName(fieldMiddleName.getText());
        profile.setLastName(fieldLastName.getText());
        profile.setSuffix(fieldTitle.getText());
        profile.setBirthdayStr(fieldBirthday.getText());

        profile.setOrganization(fieldOrganization.getText());
        profile.setUnit(fieldUnit.getText());
        profile.setJobTitle(fieldJobTitle.getText());

        profile.setPostalLabel(fieldPostalLabel.getText());
        profile.setProfession(fieldProfession.getText());
        profile.setWebSite(fieldWebSite.getText());

        // Find existing address and replace or adding a new one
        ExtendedPeerAddress[] addresses = profile.getAddressCollection().get();
        ExtendedPeerAddress address;
        // The first address is reused. Otherwise a new Home address is added, so the address rows
        // always have a target.
        if (addresses.length > 0) {
            address = addresses[0];
        } else {
            address = ExtendedPeerAddress.make(ExtendedPeerAddressType.Home);
            profile.getAddressCollection().add(address);
        }

        address.setPostBox(fieldAddressPOBox.getText());
        address.setSuite(fieldAddressSuite.getText());
        address.setStreet(fieldAddressStreet.getText());
        address.setCity(fieldAddressCity.getText());
        address.setState(fieldAddressState.getText());
        address.setPostalCode(fieldAddressPostalCode.getText());
        address.setCountry(fieldAddressCountry.getText());

        ExtendedPeerPhoneCollection phoneCollection = profile.getPhoneCollection();
        // The collection is cleared and rebuilt from the rows, skipping empty text. Rows "123"
        // (Work) and "" become one Work phone "123", so the trailing blank row never gets stored.
        phoneCollection.clear();
        for (AbstractGroupItemView group : phoneFieldsList) {
            GroupEditTypedItemView phoneGroup = (GroupEditTypedItemView)group;
            if (phoneGroup == null) {
                continue;
            }
            if (TextUtils.isEmpty(phoneGroup.getText())) {
                continue;
            }

            // The selected adapter item is a PhoneType, whose type field gives the enum stored
            // with the number.
            PhoneType type = (PhoneType)phoneGroup.getCurrentType();
            phoneCollection.add(ExtendedPeerPhone.make(type.type, phoneGroup.getText()));
        }

        ExtendedPeerEmailCollection emailCollection = profile.getEmailCollection();
        // Rebuilt the same way as the phones: cleared, then one entry per non-empty row with its
        // selected EmailType.
        emailCollection.clear();
        for (AbstractGroupItemView group : emailFieldsList) {
            GroupEditTypedItemView emailGroup = (GroupEditTypedItemView)group;
            if (emailGroup == null) {
                continue;
            }
            if (TextUtils.isEmpty(emailGroup.getText())) {
                continue;
            }

            EmailType type = (EmailType)emailGroup.getCurrentType();
            emailCollection.add(ExtendedPeerEmail.make(type.type, emailGroup.getText()));
        }

        // Saving to local data
        noteAdded = false;
        noteRemoved = false;
        noteUpdated = false;

        // Preserve avatar
        if (changedAvatar != null) {
            if (peer.equals(PEER_SELF)) {
                FileUtils.replaceMyAvatarBitmap(getContext(), changedAvatar);
            } else {
                FileUtils.replaceContactBitmap(getContext(), peer, changedAvatar);
            }
        }

        // Scheduled before profile.save(), so any completion handler that runs later can cancel it
        // with removeCallbacks.
        nameGroup.postDelayed(forceClose, 60000);
        profile.save();
        Utils.hideKeyboard(getActivity());
        // The dialog stays up until returnToContactView hides it.
        showProgressDialog(R.string.dialog_save_contact);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteAdded(FolderAddressBookContactAddedEvent event) {
        // Each of the three handlers sets its own flag and closes only if the other two are
        // already set, so the last event to arrive closes the screen whatever the order; for
        // example removed, updated, then added.
        noteAdded = true;
        if (noteRemoved && noteUpdated) {
            nameGroup.removeCallbacks(forceClose);
            returnToContactView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteRemoved(FolderAddressBookContactRemovedEvent event) {
        // Same rule as onNoteAdded, with this handler owning the removed flag.
        noteRemoved = true;
        if (noteAdded && noteUpdated) {
            nameGroup.removeCallbacks(forceClose);
            returnToContactView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteUpdated(AvatarUpdateEvent event) {
        // An AvatarUpdateEvent counts as the update signal in the three-event rule.
        noteUpdated = true;
        if (noteAdded && noteRemoved) {
            nameGroup.removeCallbacks(forceClose);
            returnToContactView();
        }
    }

    /**
     * Shared exit for the own-profile listener, the timeout and the last address-book event: it
     * hides the dialog, posts ContactEditApplyEvent on the service bus, then pops the fragment.
     */
    private void returnToContactView() {
        hideProgressDialog();
        getService().getEventBus().post(new ContactEditApplyEvent());
        popBackStack();
    }

    /**
     * Spinner item that pairs a phone enum with its localized caption; toString returns the
     * caption, and that is the text ArrayAdapter shows.
     */
    private class PhoneType {
        public final ExtendedPeerPhoneType type;
        private final String caption;

        PhoneType(ExtendedPeerPhoneType type, String caption) {
            this.type = type;
            this.caption = caption;
        }

        @Override
        public String toString() {
            return caption;
        }
    }

    /**
     * Email counterpart of PhoneType, with toString giving the caption the adapter displays.
     */
    private class EmailType {
        public final ExtendedPeerEmailType type;
        private final String caption;

        EmailType(ExtendedPeerEmailType type, String caption) {
            this.type = type;
            this.caption = caption;
        }

        @Override
        public String toString() {
            return caption;
        }
    }

    /**
     * Listener for every phone row. onSelfRemove drops the matching row from both the group view
     * and phoneFieldsList, so onSaveClick no longer sees it.
     */
    private final GroupEditTypedItemView.GroupEditTypedItemViewListener phoneListener =
            new GroupEditTypedItemView.GroupEditTypedItemViewListener() {
        @Override
        public void onSelfRemove(GroupEditTypedItemView view) {

            for (Iterator<AbstractGroupItemView> i = phoneFieldsList.iterator(); i.hasNext(); ) {
                AbstractGroupItemView field = i.next();
                if (field.equals(view)) {
                    phoneGroup.removeItem(field);
                    // Removing through the iterator lets the list change during the loop without a
                    // ConcurrentModificationException.
                    i.remove();
                }
            }
        }

        @Override
        public void onEmptyFill(GroupEditTypedItemView view) {
            // Appends a fresh blank phone row at the end of the group.
            addEmptyPhone();
        }
    };

    /**
     * Listener for every email row, handling removal and new blank rows the same way as
     * phoneListener.
     */
    private final GroupEditTypedItemView.GroupEditTypedItemViewListener emailListener =
            new GroupEditTypedItemView.GroupEditTypedItemViewListener() {
        @Override
        public void onSelfRemove(GroupEditTypedItemView view) {

            for (Iterator<AbstractGroupItemView> i = emailFieldsList.iterator(); i.hasNext(); ) {
                AbstractGroupItemView field = i.next();
                if (field.equals(view)) {
                    emailGroup.removeItem(field);
                    i.remove();
                }
            }
        }

        @Override
        public void onEmptyFill(GroupEditTypedItemView view) {
            addEmptyEmail();
        }
    };

    /**
     * Single-value rows created in fillGroup and read in onSaveClick; they are null until
     * fillGroup has run.
     */
    private GroupEditItemView fieldFileAs;
    private GroupEditItemView fieldFirstName;
    private GroupEditItemView fieldMiddleName;
    private GroupEditItemView fieldLastName;
    private GroupEditItemView fieldTitle;
    private GroupEditItemView fieldBirthday;
    private GroupEditItemView fieldOrganization;
    private GroupEditItemView fieldUnit;
    private GroupEditItemView fieldJobTitle;
    private GroupEditItemView fieldPostalLabel;
    private GroupEditItemView fieldProfession;
    private GroupEditItemView fieldWebSite;
    private GroupEditItemView fieldAddressPOBox;
    private GroupEditItemView fieldAddressSuite;
    private GroupEditItemView fieldAddressStreet;
    private GroupEditItemView fieldAddressCity;
    private GroupEditItemView fieldAddressState;
    private GroupEditItemView fieldAddressPostalCode;
    private GroupEditItemView fieldAddressCountry;
}
