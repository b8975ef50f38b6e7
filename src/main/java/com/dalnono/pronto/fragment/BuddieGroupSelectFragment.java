/*
 * Screen for picking a roster group for BuddieAddFragment: a new name can be typed, or an existing
 * group chosen from a list built from the service's roster items. Either choice is posted as a
 * SelectBuddieGroupEvent on the service's event bus, and the fragment then pops itself off the
 * back stack. The list is filled in onProntoServiceConnected, so it appears once the base class
 * reports a service connection while this fragment is resumed.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.event.SelectBuddieGroupEvent;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import java.util.Set;
import java.util.TreeSet;

public class BuddieGroupSelectFragment extends BaseFragment {
    @BindView(R.id.add_group_title)
    TextInputLayout addGroupTitle;

    @BindView(R.id.new_group)
    EditText newGroup;

    @BindView(R.id.add)
    Button addGroup;

    @BindView(R.id.select_group_title)
    TextView selectGroupTitle;

    @BindView(R.id.existing_groups)
    ListView existingGroups;

    private GenericToolbar toolbar;

    public static BuddieGroupSelectFragment newInstance() {
        return new BuddieGroupSelectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buddie_group_select, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so this fragment's toolbar replaces whatever the container held,
        // before viewSetupLanguage sets the title.
        toolbar = buildToolbar();

        viewSetupLanguage();
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();
        // Called through the base listener registered in onResume, so the service is available
        // when the roster is read.
        initListView(getAllGroups());
    }

    @Override
    protected void viewSetupLanguage() {
        addGroupTitle.setHint(LanguageStrings.getString(getContext(), R.string.buddie_group_add_hint));
        addGroup.setText(LanguageStrings.getString(getContext(), R.string.server_add));
        selectGroupTitle.setText(LanguageStrings.getString(getContext(), R.string.buddie_group_existing_hint));
        if (toolbar != null) {
            toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.buddie_group_select_title));
        }
    }

    private void initListView(Set<String> groups) {
        // The array follows the set's iteration order, so the rows appear sorted.
        ArrayAdapter<String> list = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                groups.toArray(new String[0]));
        existingGroups.setAdapter(list);
    }

    private Set<String> getAllGroups() {
        // A TreeSet drops duplicates and sorts by String natural order: groups "Work", "Family",
        // "Work" become "Family", "Work". The comparison is case-sensitive, so "Zoo" comes before
        // "apple".
        Set<String> groups = new TreeSet<>();
        for (RosterManagerItem item : getService().getBuddiesModule().getSimpleRosterList()) {
            groups.add(item.getGroup());
        }
        return groups;
    }

    private GenericToolbar buildToolbar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setContextMenuButtonVisible(false);
        setupToolbarView(toolbar);
        setToolbarVisible(true);
        setToolbarShadowVisible(false);
        return toolbar;
    }

    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
    }

    @OnTextChanged(value = R.id.new_group, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterNewGroupChange() {
        // Same signal as in BuddieAddFragment: active color when the text is non-empty, gray
        // otherwise; clicks are still checked in onAddGroupClick.
        addGroup.setBackgroundColor(getResources().getColor(newGroup.getText().length() > 0 ?
                R.color.server_add_button_active_color : R.color.gray_color));
    }

    @OnClick(R.id.add)
    public void onAddGroupClick() {
        // With an empty name nothing is posted and the fragment stays open.
        if (newGroup.getText().length() > 0) {
            // The typed name is posted as it is, without being checked against existing groups; a
            // subscriber such as BuddieAddFragment.onGroupChange picks it up.
            getService().getEventBus().post(new SelectBuddieGroupEvent(newGroup.getText().toString()));
            popBackStack();
        }
    }

    @OnItemClick(R.id.existing_groups)
    public void onExistingGroupClick(AdapterView<?> parent, View v, int position) {
        // The adapter's item is the group name string of the tapped row.
        getService().getEventBus().post(new SelectBuddieGroupEvent(parent.getItemAtPosition(position).toString()));
        popBackStack();
    }
}
