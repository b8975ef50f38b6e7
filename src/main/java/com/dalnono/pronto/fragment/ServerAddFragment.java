/*
 * Form for adding a multichat server by host name. Input filters force lower case and trimmed
 * text. Every text change runs Validator.isValidHost, which toggles the add button's enabled state
 * and background colour. A click adds the normalised host to the messenger's multichat server list
 * and leaves the screen. The keyboard is hidden on pause.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dalnono.pronto.R;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.util.text.Validator;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

public class ServerAddFragment extends BaseFragment {

    /**
     * Opaque ARGB backgrounds for the add button when the host is valid and when it is invalid.
     */
    private static final int COLOR_ENABLED = 0xFF11A43A;
    private static final int COLOR_DISABLED = 0xFF888888;

    @BindView(R.id.server_edit_text)
    protected EditText serverEditText;
    @BindView(R.id.button_server_add)
    protected Button addServerButton;

    public static ServerAddFragment newInstance() {
        return new ServerAddFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_server_add, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        buildToolbar();
        viewSetupLanguage();

        // setFilters replaces the whole filter array, so running this on every resume does not
        // stack duplicate filters.
        serverEditText.setFilters(new InputFilter[]{
                new com.dalnono.pronto.util.text.InputFilter.AllLower(),
                new com.dalnono.pronto.util.text.InputFilter.Trimmed()});
    }

    @Override
    protected void viewSetupLanguage() {
        serverEditText.setHint(LanguageStrings.getString(getContext(), R.string.server_edit_hint));
        addServerButton.setText(LanguageStrings.getString(getContext(), R.string.server_add));
    }

    private void buildToolbar() {
        final GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.server_edit_hint));
        toolbar.setContextMenuButtonVisible(false);
        setupToolbarView(toolbar);
        setToolbarVisible(true);
        setToolbarShadowVisible(false);
    }

    @OnClick(R.id.button_server_add)
    public void onAddClick() {
        // Trims and lowercases again before storing, so the saved host is in normalised form
        // whatever the field holds.
        getService().getProntoAgent().getMessenger().getMultichatServers().addMultichatServer(serverEditText.getText().toString().trim().toLowerCase());
        popBackStack();
    }

    /**
     * Button state changes only here, on text changes. Until the first edit, the button keeps the
     * state set by the layout.
     */
    @OnTextChanged(R.id.server_edit_text)
    public void onServerNameChanged() {
        final String host = serverEditText.getText().toString();
        final boolean isValid = Validator.isValidHost(host);
        addServerButton.setEnabled(isValid);
        addServerButton.setBackgroundColor(isValid ? COLOR_ENABLED : COLOR_DISABLED);
    }

    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        if (event == ToolbarEvent.BACK)
            popBackStack();
    }

    @Override
    public void onPause() {
        Utils.hideKeyboard(serverEditText);
        super.onPause();
    }
}
