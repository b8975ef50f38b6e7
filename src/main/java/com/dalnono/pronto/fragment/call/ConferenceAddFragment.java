/*
 * Lets the user choose a conference participant, either by browsing the contact filesystem or by
 * typing a number on a dialpad, with a selector switching between the two pages. A chosen contact,
 * or the add button on the dialer page, reports a display name and peer to
 * CallActivity.notifyParticipantSelected and then pops this fragment. Back, from the toolbar or
 * the system, first climbs out of the current folder and leaves only at the root. The host
 * activity must be a CallActivity, because both selection paths cast getActivity() to it.
 */
package com.dalnono.pronto.fragment.call;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.ExtendedPeer;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.FilesystemAdapter;
import com.dalnono.pronto.filesystem.AddressBookContact;
import com.dalnono.pronto.filesystem.DomainContact;
import com.dalnono.pronto.filesystem.FileEntity;
import com.dalnono.pronto.filesystem.Filesystem;
import com.dalnono.pronto.filesystem.Folder;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.view.EditDialpadView;
import com.dalnono.pronto.view.RecyclerItemClickListener;
import com.dalnono.pronto.view.SelectorView;
import com.dalnono.pronto.view.ToolbarEventListener;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

public class ConferenceAddFragment extends AbstractCallFragment {

    /**
     * Page indices match the order of the items passed to selector.setItems.
     */
    private static final int PAGE_CONTACTS = 0;
    private static final int PAGE_DIALER = 1;

    @BindView(R.id.participants_list)
    protected RecyclerView participantsList;

    @BindView(R.id.edit_dialpad)
    protected EditDialpadView editDialpad;

    @BindView(R.id.add_participant)
    protected View addParticipant;

    @BindView(R.id.toolbar)
    protected GenericToolbar toolbar;

    @BindView(R.id.selector)
    protected SelectorView selector;

    private FilesystemAdapter adapter;

    /**
     * Shows only the chosen page's views, with the add button appearing only on the dialer page;
     * unknown positions change nothing.
     */
    private final SelectorView.OnItemSelectedListener itemSelectedListener = new SelectorView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int position) {
            switch (position) {
                case PAGE_CONTACTS:
                    participantsList.setVisibility(View.VISIBLE);
                    editDialpad.setVisibility(View.GONE);
                    addParticipant.setVisibility(View.GONE);

                    break;
                case PAGE_DIALER:
                    participantsList.setVisibility(View.GONE);
                    editDialpad.setVisibility(View.VISIBLE);
                    addParticipant.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A folder click opens that folder within the list. A contact click takes the peer and display
     * name from the address book note or the domain peer, depending on its type. Any other
     * non-folder type throws.
     */
    private final RecyclerItemClickListener itemClickListener = new RecyclerItemClickListener() {
        @Override
        public void onItemClick(Object object, int position) {
            FileEntity fileEntity = (FileEntity) object;

            if (fileEntity.getType() == FileEntity.Type.FOLDER) {
                Folder folder = (Folder) fileEntity;

                adapter.changeDirTo(folder);
            } else {
                String peer;
                String displayName;

                if (fileEntity.getType() == FileEntity.Type.ADDRESS_BOOK_CONTACT) {
                    AddressBookContact contact = (AddressBookContact) fileEntity;
                    AddressBookNote addressBookNote = contact.getAddressBookNote();

                    peer = addressBookNote.getPeer();
                    displayName = addressBookNote.getDisplayName();
                } else if (fileEntity.getType() == FileEntity.Type.DOMAIN_CONTACT) {
                    DomainContact contact = (DomainContact) fileEntity;
                    ExtendedPeer extendedPeer = contact.getExtendedPeer();

                    peer = extendedPeer.getPeer();
                    displayName = extendedPeer.getDisplayName();
                } else {
                    throw new RuntimeException("Unknown file entity type: " +
                        fileEntity.getClass().getSimpleName());
                }

                CallActivity callActivity = (CallActivity) getActivity();
                callActivity.notifyParticipantSelected(displayName, peer);
                // Leaves the screen once the participant has been reported.
                popBackStack();
            }
        }
    };

    public static ConferenceAddFragment newInstance() {
        ConferenceAddFragment fragment = new ConferenceAddFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_add_participant, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        buildToolbar();
        composeContactsList();
        // Gives the dialpad the country code of the device locale.
        editDialpad.setCountryCode(getResources().getConfiguration().locale.getCountry());
        selector.setOnItemSelectedListener(itemSelectedListener);
        // Starts with item 0 selected, which is the contacts page.
        selector.setItems(new int[] {
            R.string.selector_item_contacts,
            R.string.tab_dialpad
        }, 0);
    }

    private void buildToolbar() {
        toolbar.setContextMenuButtonVisible(false);
        toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.title_add_participant));
        toolbar.setEventListener(new ToolbarEventListener() {
            @Override
            public void onEvent(ToolbarEvent event) {
                // goDirectoryBack returns true only at the root, so toolbar back pops the fragment
                // there and otherwise goes up one folder.
                if (event == ToolbarEvent.BACK && goDirectoryBack()) {
                    popBackStack();
                }
            }
        });
    }

    private void composeContactsList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        participantsList.setHasFixedSize(true);
        participantsList.setLayoutManager(manager);

        // The adapter lists the service's filesystem and sends clicks to itemClickListener.
        Filesystem filesystem = getService().getFilesystem();

        adapter = new FilesystemAdapter(
            getContext(), filesystem, true, UiUtils.isTablet(getContext()), itemClickListener);
        participantsList.setAdapter(adapter);
    }

    /**
     * Reports the typed number under the fixed display name "Dialpad"; this method does not check
     * for an empty number.
     */
    @OnClick(R.id.add_participant)
    protected void onDialpadAddClick() {
        CallActivity callActivity = (CallActivity) getActivity();

        callActivity.notifyParticipantSelected(
            "Dialpad", editDialpad.getCurrentNumber()
        );

        popBackStack();
    }

    /**
     * At the root (no current folder) there is nothing to climb, so it returns true. Otherwise it
     * steps the adapter up one level and returns false.
     */
    private boolean goDirectoryBack() {
        boolean exit;

        if (adapter.getCurrentFolder() == null) {
            exit = true;
        } else {
            adapter.back();

            exit = false;
        }

        return exit;
    }

    /**
     * Returns true only at the root; inside a folder it moves up one level and returns false.
     */
    @Override
    public boolean onBackPressed() {
        return goDirectoryBack();
    }
}
