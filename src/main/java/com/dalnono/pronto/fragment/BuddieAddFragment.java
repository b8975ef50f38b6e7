/*
 * Form for adding a roster contact by address and an optional group. Tapping or focusing the group
 * field opens BuddieGroupSelectFragment; a SelectBuddieGroupEvent received meanwhile is stored in
 * selectedGroupName and copied into the field on the next onResume. The add button subscribes the
 * contact through the agent's RosterManager and then pops back.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cc.yarr.prontocore.env.RosterManager;

import com.dalnono.pronto.R;
import com.dalnono.pronto.event.SelectBuddieGroupEvent;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuddieAddFragment extends BaseFragment {
    @BindView(R.id.email_title)
    TextInputLayout emailTitle;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.buddie_group)
    EditText buddieGroup;

    @BindView(R.id.add)
    Button addBuddie;

    @BindView(R.id.group_title)
    TextInputLayout groupTitle;

    /**
     * Group name from the last SelectBuddieGroupEvent; onResume writes it into the field and sets
     * it back to null, so it is applied once.
     */
    private String selectedGroupName;

    private GenericToolbar toolbar;

    public static BuddieAddFragment newInstance() {
        return new BuddieAddFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buddie_add, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh toolbar is built on each resume, replacing the container's content, before
        // viewSetupLanguage sets its title.
        toolbar = buildToolbar();

        viewSetupLanguage();

        if (selectedGroupName != null) {
            buddieGroup.setText(selectedGroupName);
            groupTitle.setHintEnabled(true);
            selectedGroupName = null;
        }
    }

    @Override
    protected void viewSetupLanguage() {
        emailTitle.setHint(LanguageStrings.getString(getContext(), R.string.buddie_add_buddie_field));
        groupTitle.setHint(LanguageStrings.getString(getContext(), R.string.buddie_add_group_field));
        addBuddie.setText(LanguageStrings.getString(getContext(), R.string.server_add));
        if (toolbar != null) {
            toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.chat_info_option_add_to_buddies));
        }
    }

    @OnTextChanged(value = R.id.email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEmailChanged() {
        // The color only signals state: active color for any text, gray when empty. The button
        // stays clickable, and onAddClick checks for emptiness itself.
        addBuddie.setBackgroundColor(getResources().getColor(email.getText().length() > 0 ?
                R.color.server_add_button_active_color : R.color.gray_color));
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

    @OnClick(R.id.buddie_group)
    public void onGroupClick() {
        showFragment(BuddieGroupSelectFragment.newInstance());
    }

    @OnFocusChange(R.id.buddie_group)
    public void onGroupFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus opens the selector; losing focus does nothing.
            showFragment(BuddieGroupSelectFragment.newInstance());
        }
    }

    @OnClick(R.id.add)
    public void onAddClick() {
        // With an empty address nothing is subscribed and the fragment stays open.
        if (email.getText().length() == 0) {
            return;
        }
        RosterManager rm = getService().getProntoAgent().getRosterManager();
        String curEmail = parseEmail(email.getText().toString());
        // A non-empty group selects the two-argument subscribe with the group first; otherwise
        // only the address is passed.
        if (buddieGroup.getText().length() > 0) {
            rm.subscribe(buddieGroup.getText().toString(), curEmail);
        } else {
            rm.subscribe(curEmail);
        }

        // Pops back after either subscribe call.
        popBackStack();
    }

    private String parseEmail(String raw) {
        // An address without "@" gets the connected server appended, so "user" with server S
        // becomes "user@S"; input that already contains "@" is returned unchanged.
        return !raw.contains("@") ? String.format("%s@%s", raw,
                getService().getProntoAgent().getConnectionInfo().getServer()) : raw;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChange(SelectBuddieGroupEvent event) {
        // Only stores the name; onResume applies it once the selector has popped back.
        selectedGroupName = event.group;
    }
}
