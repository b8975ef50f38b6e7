/*
 * Drives a general settings screen with two spinners: one for the notification mode stored in
 * Preferences, and one for the UI language held by the Language singleton. onResume builds the
 * toolbar, applies localized texts, restores the stored notification mode and fills the language
 * spinner. onProntoServiceConnected refills the language spinner and then clears
 * isUnmanagedChange, and only from then on are notification spinner selections saved. Choosing a
 * different language sets the culture, relabels this screen and posts a LanguageChangeEvent on the
 * service event bus.
 */
package com.dalnono.pronto.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemSelected;

import cc.yarr.prontocore.env.Language;
import cc.yarr.prontocore.env.LanguageCultureInfo;

import com.dalnono.pronto.R;
import com.dalnono.pronto.event.LanguageChangeEvent;
import com.dalnono.pronto.fragment.BaseFragment;
import com.dalnono.pronto.type.NotificationMode;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Preferences;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import java.util.Arrays;
import java.util.List;

public class GeneralFragment extends BaseFragment {
    /**
     * True from onViewCreated until the service connects; while set, onNotificationModeSelected
     * drops callbacks, such as the one fired after initUI sets the stored selection.
     */
    protected boolean isUnmanagedChange = false;
    protected GenericToolbar toolbar;

    /**
     * Index into allLanguages of the language last shown or chosen; onLanguageSelected acts only
     * on a position different from it.
     */
    protected int selectedLanguage = 0;
    List<LanguageCultureInfo> allLanguages;

    @BindView(R.id.settings_general_title)
    protected TextView settingsGeneralTitle;
    @BindView(R.id.settings_general_language_title)
    protected TextView settingsGeneraLanguageTitle;
    @BindView(R.id.spinner_notification_mode)
    protected Spinner notificationSpinner;
    @BindView(R.id.language_spinner)
    protected Spinner languageSpinner;

    private Language languageInstance = Language.getInstance();

    public static GeneralFragment newInstance() {
        return new GeneralFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_general, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ignore spinner selections until the service is connected
        isUnmanagedChange = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar = buildActionBar();
        // Runs after buildActionBar has assigned toolbar, so the toolbar title is set here too.
        viewSetupLanguage();
        initUI();
        // Also called from onProntoServiceConnected; each call builds a new adapter from the
        // current Language state.
        initLanguageSpinner();
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();
        initLanguageSpinner();
        isUnmanagedChange = false;
    }

    @Override
    protected void viewSetupLanguage() {
        settingsGeneralTitle.setText(LanguageStrings.getString(getContext(), R.string.settings_general_title));
        settingsGeneraLanguageTitle.setText(LanguageStrings.getString(getContext(), R.string.settings_general_language_title));
        if (toolbar != null) {
            toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.my_profile_item_general));
        }
    }

    private GenericToolbar buildActionBar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setContextMenuButtonVisible(false);
        setToolbarVisible(true);
        setupToolbarView(toolbar);
        setToolbarShadowVisible(false);
        return toolbar;
    }

    protected void initUI() {
        NotificationMode selectedMode = Preferences.getPushMode(getContext());
        // Relies on the spinner entries being in NotificationMode ordinal order, the same order
        // onNotificationModeSelected reads back through NotificationMode.values.
        notificationSpinner.setSelection(selectedMode.ordinal());
    }

    protected void initLanguageSpinner() {
        LanguageCultureInfo currentLanguage = languageInstance.getCurrentCulture();
        allLanguages = Arrays.asList(languageInstance.getLanguageCultureInfoItems());

        ArrayAdapter<LanguageCultureInfo> langAdapter = new ArrayAdapter<>(this.getContext(), android.R.layout.simple_spinner_item, allLanguages);

        languageSpinner.setAdapter(langAdapter);
        // indexOf compares with equals and gives -1 when the current culture is not in the list.
        this.selectedLanguage = allLanguages.indexOf(currentLanguage);
        languageSpinner.setSelection(selectedLanguage);

        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @OnItemSelected(R.id.language_spinner)
    public void onLanguageSelected(int position) {
        // Filters out the callback caused by setSelection in initLanguageSpinner: if the current
        // culture sits at index 2, the spinner reports position 2, which equals selectedLanguage,
        // so no culture change and no event follow.
        if (position != this.selectedLanguage) {
            this.selectedLanguage = position;
            languageInstance.setCulture(allLanguages.get(position));
            viewSetupLanguage();
            // Posted after setCulture, so the new culture is already current whenever the event is
            // handled.
            getService().getEventBus().post(new LanguageChangeEvent());
        }
    }

    @OnItemSelected(R.id.spinner_notification_mode)
    public void onNotificationModeSelected(int i) {
        if (!isUnmanagedChange) {
            NotificationMode mode;
            try {
                // A position outside the values array falls back to LOCAL instead of throwing.
                mode = NotificationMode.values[i];
            } catch (ArrayIndexOutOfBoundsException ab) {
                mode = NotificationMode.LOCAL;
            }
            Preferences.setPushMode(mode, getContext());
        }
    }

    @Override
    protected void onToolbarEvent(final ToolbarEvent toolbarEvent) {
        // Only BACK is handled; other toolbar events are ignored.
        if (toolbarEvent == ToolbarEvent.BACK)
            popBackStack();
    }
}
