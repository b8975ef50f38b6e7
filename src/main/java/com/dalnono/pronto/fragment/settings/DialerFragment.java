/*
 * Settings screen for dialer behaviour: voice mail rules, simultaneous ring, call diversion,
 * auto-accept of incoming calls and music on hold, all backed by one VoIPSettings object taken
 * from the connected service. onCreate builds the spinner labels, and onResume builds the toolbar
 * and sets the texts. Once the service connects, initUI copies the stored settings into the
 * widgets while the isInit flag is held true. After that, each switch, spinner, editor action or
 * time picker callback writes the one changed value into its rule or into VoIPSettings, calls
 * save() at once, and then shows or hides the rows that depend on it. The inner CustomTime class
 * holds the divert since/till window and converts it to and from its stored text.
 */
package com.dalnono.pronto.fragment.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import cc.yarr.prontocore.voip.VoIPSettings;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRule;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRuleTo;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRuleWhen;
import cc.yarr.prontocore.voip.VoIPSettingsForkOnTimerRule;
import cc.yarr.prontocore.voip.VoIPSettingsMailOnBusyRule;
import cc.yarr.prontocore.voip.VoIPSettingsMailOnFailureRule;
import cc.yarr.prontocore.voip.VoIPSettingsMailOnTimerRule;

import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.BaseFragment;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Widgets are injected by ButterKnife from R.layout.fragment_settings_dialer. The selection
 * handlers use spinner positions directly as indexes into the timing arrays or the enum value
 * lists, so each adapter's entries must stay in the same order as the array or enum they stand
 * for.
 */
public class DialerFragment extends BaseFragment {

    /**
     * Auto-accept delays in seconds. Positions of the incoming-calls spinner index this array, and
     * position 0 (value 0) is also used when the stored timeout is -1.
     */
    private final Integer[] autoTiming = new Integer[] { 0, 1, 2, 3, 5, 10, 15 };
    /**
     * Labels parallel to autoTiming, filled in onCreate. Both arrays must keep the same length so
     * that spinner positions map one to one.
     */
    private String[] autoTimingStrings = new String[autoTiming.length];

    /**
     * Delays in seconds shared by the simultaneous-ring and voice-mail-after spinners. The array
     * is Integer[] rather than int[], so Arrays.asList yields a List<Integer> whose indexOf can
     * find a boxed timeout. Every value above 90 is a whole number of minutes, and the label code
     * relies on that.
     */
    private final Integer[] simultaneousTiming = new Integer[] {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 35, 40, 45, 60, 90,
        120, 180, 240, 300, 360, 420, 480, 540, 600 };
    /**
     * Labels parallel to simultaneousTiming, built in onCreate.
     */
    private String[] simultaneousTimingStrings = new String[simultaneousTiming.length];

    private GenericToolbar toolbar;
    /**
     * Null until onProntoServiceConnected. Because isInit starts true, change handlers that run
     * earlier return before touching it.
     */
    private VoIPSettings voIPSettings;

    /**
     * True while the widgets are being filled from stored settings. Handlers return early while it
     * is set, so programmatic setChecked or setSelection calls are not saved back as user changes.
     */
    private boolean isInit = true;

    @BindView(R.id.settings_dialer_title_voice)
    protected TextView settingsDialerTitleVoice;
    @BindView(R.id.voice_mail_after_title)
    protected TextView voiceMailAfterTitle;
    @BindView(R.id.voice_mail_after_timer_title)
    protected TextView voiceMailAfterTimerTitle;
    @BindView(R.id.voice_mail_onbusy_title)
    protected TextView voiceMailOnBusyTitle;
    @BindView(R.id.voice_mail_onerror_title)
    protected TextView voiceMailOnErrorTitle;

    @BindView(R.id.settings_dialer_title_call)
    protected TextView settingsDialerCallTitle;
    @BindView(R.id.simultaneous_ring_title)
    protected TextView simultaneousRingTitle;
    @BindView(R.id.simultaneous_ring_after_title)
    protected TextView simultaneousRingAfterTitle;
    @BindView(R.id.simultaneous_ring_fork_title)
    protected TextView simultaneousRingForkTitle;
    @BindView(R.id.divert_calls_title)
    protected TextView divertCallsTitle;
    @BindView(R.id.divert_calls_when_title)
    protected TextView divertCallsWhenTitle;
    @BindView(R.id.divert_calls_since_title)
    protected TextView divertCallsSinceTitle;
    @BindView(R.id.divert_calls_till_title)
    protected TextView divertCallsTillTitle;
    @BindView(R.id.divert_calls_to_title)
    protected TextView divertCallsToTitle;
    @BindView(R.id.divert_calls_peer_title)
    protected TextView divertCallsPeerTitle;
    @BindView(R.id.incoming_calls_title)
    protected TextView incomingCallsTitle;
    @BindView(R.id.play_music_on_hold_title)
    protected TextView playMusicOnHoldTitle;

    @BindView(R.id.voice_mail_after_switch)
    protected SwitchCompat switchVoiceMailAfter;
    @BindView(R.id.voice_mail_onbusy_switch)
    protected SwitchCompat voiceMailOnBusySwitch;
    @BindView(R.id.voice_mail_onerror_switch)
    protected SwitchCompat voiceMailOnErrorSwitch;

    @BindView(R.id.divider_voice_mail_after_timer)
    protected View dividerVoiceMailAfterTimer;
    @BindView(R.id.button_voice_mail_after_timer)
    protected View settingVoiceMailAfterTimer;
    @BindView(R.id.spinner_voice_mail_after_timer)
    protected Spinner spinnerVoiceMailAfterTimer;

    @BindView(R.id.divider_simultaneous_ring_timer)
    protected View dividerSimultaneousRingTimer;
    @BindView(R.id.button_simultaneous_ring_timer)
    protected View settingSimultaneousRingTimer;
    @BindView(R.id.spinner_simultaneous_ring_timer)
    protected Spinner spinnerSimultaneousRingTimer;

    @BindView(R.id.divider_simultaneous_ring_fork)
    protected View dividerSimultaneousRingFork;
    @BindView(R.id.button_simultaneous_ring_fork)
    protected View settingSimultaneousRingFork;
    @BindView(R.id.edit_simultaneous_ring_fork)
    protected EditText editSimultaneousRingFork;

    @BindView(R.id.divider_divert_calls_since)
    protected View dividerDivertCallsSince;
    @BindView(R.id.button_divert_calls_since)
    protected View settingDivertCallsSince;
    @BindView(R.id.picker_divert_calls_since)
    protected TextView pickerDiverCallsSince;

    @BindView(R.id.divider_divert_calls_till)
    protected View dividerDivertCallsTill;
    @BindView(R.id.button_divert_calls_till)
    protected View settingDivertCallsTill;
    @BindView(R.id.picker_divert_calls_till)
    protected TextView pickerDiverCallsTill;

    @BindView(R.id.switch_divert_calls)
    protected SwitchCompat switchDivertCalls;
    @BindView(R.id.divider_divert_calls_when)
    protected View dividerDivertCallsWhen;
    @BindView(R.id.button_divert_calls_when)
    protected View settingDivertCallsWhen;
    @BindView(R.id.spinner_divert_calls_when)
    protected Spinner spinnerDiverCallsWhen;

    @BindView(R.id.divider_divert_calls_to)
    protected View dividerDivertCallsTo;
    @BindView(R.id.button_divert_calls_to)
    protected View settingDivertCallsTo;
    @BindView(R.id.spinner_divert_calls_to)
    protected Spinner spinnerDiverCallsTo;

    @BindView(R.id.divider_divert_calls_peer)
    protected View dividerDivertCallsPeer;
    @BindView(R.id.button_divert_calls_peer)
    protected View settingDivertCallsPeer;
    @BindView(R.id.edit_divert_calls_peer)
    protected EditText editDivertCallsPeer;

    @BindView(R.id.divider_incoming_calls_timer)
    protected View dividerIncomingTimer;
    @BindView(R.id.button_incoming_calls_timer)
    protected View settingIncomingTimer;
    @BindView(R.id.spinner_incoming_calls_timer)
    protected Spinner incomingCallsTimer;
    @BindView(R.id.help_incoming_calls_timer)
    protected TextView helpIncomingCallsTimer;

    @BindView(R.id.switch_simultaneous_ring)
    protected SwitchCompat switchSimultaneousRing;

    @BindView(R.id.switch_incoming_calls)
    protected SwitchCompat incomingCalls;

    @BindView(R.id.switch_play_music_on_hold)
    protected SwitchCompat playMusicOnHold;

    /**
     * Divert window being edited. It is created in initUI from the stored rule and updated in
     * place by the time picker listeners.
     */
    protected CustomTime divertCallsTime;

    public static DialerFragment newInstance() {
        return new DialerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each label format is fetched once here and then applied to every value with
        // String.format below.
        String secFormat = LanguageStrings.getSingleAgrString(getContext(),
                R.string.settings_dialer_spinner_sec, "%d");
        String minFormat = LanguageStrings.getSingleAgrString(getContext(),
                R.string.settings_dialer_spinner_min, "%d");
        for (int i = 0; i < autoTiming.length; i++) {
            autoTimingStrings[i] = String.format(secFormat, autoTiming[i]);
        }
        for (int i = 0; i < simultaneousTiming.length; i++) {
            // Values up to 90 are shown as seconds and larger ones as minutes: 45 gives the
            // seconds text for 45, 90 stays in seconds, and 120 becomes the minutes text for 2.
            // The division is exact because every entry above 90 is a multiple of 60.
            simultaneousTimingStrings[i] = String.format(simultaneousTiming[i] <= 90 ? secFormat : minFormat,
                    simultaneousTiming[i] <= 90 ? simultaneousTiming[i] : simultaneousTiming[i] / 60);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_dialer, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is rebuilt on every resume. It must exist before viewSetupLanguage runs so
        // that the title is applied to it.
        toolbar = buildActionBar();
        viewSetupLanguage();
    }

    @Override
    protected void onProntoServiceConnected() {
        // Raised first so that no handler saves while the widgets are refilled. The settings must
        // be fetched before initUI, which reads them throughout, and the flag is lowered only
        // after initUI returns.
        isInit = true;
        super.onProntoServiceConnected();
        voIPSettings = getService().getProntoAgent().getVoIP().getSettings();
        initUI();
        isInit = false;
    }

    @Override
    protected void viewSetupLanguage() {
        settingsDialerTitleVoice.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_tile_voice));
        voiceMailAfterTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_voice_after));
        voiceMailAfterTimerTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_voice_after_timeout));
        voiceMailOnBusyTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_voice_onbusy));
        voiceMailOnErrorTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_voice_onerror));
        settingsDialerCallTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_title_call));
        simultaneousRingTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_simultaneous_ring));
        simultaneousRingAfterTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_simultaneous_after));
        simultaneousRingForkTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_simultaneous_fork));
        divertCallsTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_divert_calls));
        divertCallsWhenTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_divert_calls_when));
        divertCallsSinceTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_divert_calls_since));
        divertCallsTillTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_divert_calls_till));
        divertCallsToTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_divert_calls_to));
        divertCallsPeerTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_diver_calls_peer));
        incomingCallsTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_incoming_calls));
        playMusicOnHoldTitle.setText(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_play_music_on_hold));
        spinnerVoiceMailAfterTimer.setPrompt(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_voice_after_timeout));
        spinnerSimultaneousRingTimer.setPrompt(LanguageStrings.getString(getContext(),
                R.string.settings_dialer_simultaneous_after));
        // toolbar is still null if this runs before the first onResume.
        if (toolbar != null) {
            toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.my_profile_item_dialer));
        }
    }

    /**
     * Builds a fresh toolbar without the context menu button and installs it. The shadow is
     * switched off here and switched back on in onDestroy.
     */
    private GenericToolbar buildActionBar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setContextMenuButtonVisible(false);
        setToolbarVisible(true);
        setupToolbarView(toolbar);
        setToolbarShadowVisible(false);
        return toolbar;
    }

    /**
     * Order matters here. Each spinner gets its adapter and selection before the matching
     * visibility helper runs: setIncomingTimerVisibility reads the incoming timer's selected
     * position to index autoTiming, and setDivertCallsVisibility reads both divert spinners.
     * divertCallsTime must be created before the since/till labels are filled.
     */
    protected void initUI() {
        initVoiceMailAfterTimer();
        boolean isVoiceMailAfter = voIPSettings.getRuleMailOnTimer().getEnabled();
        switchVoiceMailAfter.setChecked(isVoiceMailAfter);
        setVoiceMailAfterTimerVisibility(isVoiceMailAfter);
        voiceMailOnBusySwitch.setChecked(voIPSettings.getRuleMailOnBusy().getEnabled());
        voiceMailOnErrorSwitch.setChecked(voIPSettings.getRuleMailOnFailure().getEnabled());
        playMusicOnHold.setChecked(voIPSettings.getPlayMusicOnHold());
        initSimultaneousRingTimer();
        initIncomingCallsTimer();
        boolean isIncomingCalls = voIPSettings.getIncomingCalls();
        incomingCalls.setChecked(isIncomingCalls);
        setIncomingTimerVisibility(isIncomingCalls);
        boolean isSimultaneousRing = voIPSettings.getRuleForkOnTimer().getEnabled();
        switchSimultaneousRing.setChecked(isSimultaneousRing);
        setSimultaneousRingVisibility(isSimultaneousRing);
        editSimultaneousRingFork.setText(voIPSettings.getRuleForkOnTimer().getForkPeer());
        editSimultaneousRingFork.setOnEditorActionListener(forkListener);
        initDiverCallsOptions();
        boolean isDiverCalls = voIPSettings.getRuleDivert().getEnabled();
        switchDivertCalls.setChecked(isDiverCalls);
        setDivertCallsVisibility(isDiverCalls);
        editDivertCallsPeer.setText(voIPSettings.getRuleDivert().getDivertPeer());
        editDivertCallsPeer.setOnEditorActionListener(divertPeerListener);
        divertCallsTime = new CustomTime(voIPSettings.getRuleDivert().getCustomWhenTime());
        pickerDiverCallsTill.setText(divertCallsTime.getTillFormat());
        pickerDiverCallsSince.setText(divertCallsTime.getSinceFormat());
    }

    /**
     * Reuses the simultaneousTiming values and labels for the voice mail delay, then finds the
     * stored timeout's position by value.
     */
    protected void initVoiceMailAfterTimer() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, simultaneousTimingStrings);
        spinnerVoiceMailAfterTimer.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int timing = voIPSettings.getRuleMailOnTimer().getTimeout();
        // Only timeouts outside the array's bounds are replaced; for example, a stored 700 becomes
        // 0 and selects position 0.
        if (timing < simultaneousTiming[0] || timing > simultaneousTiming[simultaneousTiming.length - 1]) {
            timing = 0;
        }
        int position = Arrays.asList(simultaneousTiming).indexOf(timing);
        spinnerVoiceMailAfterTimer.setSelection(position);
    }

    /**
     * Same lookup as the voice mail timer, applied to the fork-on-timer rule's timeout.
     */
    protected void initSimultaneousRingTimer() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, simultaneousTimingStrings);
        spinnerSimultaneousRingTimer.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int timing = voIPSettings.getRuleForkOnTimer().getTimeout();
        if (timing < simultaneousTiming[0] || timing > simultaneousTiming[simultaneousTiming.length - 1]) {
            timing = 0;
        }
        int position = Arrays.asList(simultaneousTiming).indexOf(timing);
        spinnerSimultaneousRingTimer.setSelection(position);
    }

    protected void initIncomingCallsTimer() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, autoTimingStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        incomingCallsTimer.setAdapter(adapter);
        incomingCallsTimer.setPrompt(getResources().getString(R.string.settings_dialer_auto_accept));
        int timing = voIPSettings.getAutoAcceptIncomingCallTimeout();
        // A stored -1 is shown as 0 seconds, which is position 0.
        if (timing == -1) {
            timing = 0;
        }
        int position = Arrays.asList(autoTiming).indexOf(timing);
        incomingCallsTimer.setSelection(position);
        // The help line is set from the initial position so that it matches the first selection.
        setIncomingTimeHelp(position);
    }

    /**
     * Both spinners map position to enum ordinal. The label arrays below must list their entries
     * in the same order as VoIPSettingsDivertRuleWhen and VoIPSettingsDivertRuleTo, because the
     * selection handlers convert back with values()[position]. A null stored value selects the
     * first entry.
     */
    private void initDiverCallsOptions() {

        VoIPSettingsDivertRule ruleDivert = voIPSettings.getRuleDivert();

        int whenPosition;
        if (ruleDivert.getWhenDivert() != null) {
            whenPosition = ruleDivert.getWhenDivert().ordinal();
        } else {
            whenPosition = 0;
        }
        // setDiverCallsCustomTimeVisibility compares the selected position with the CustomTime
        // ordinal to decide whether the since/till rows appear.
        ArrayAdapter<String> whenAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new String[]{
                LanguageStrings.getString(getContext(), R.string.settings_dialer_divert_calls_when_list_always),
                LanguageStrings.getString(getContext(), R.string.settings_dialer_divert_calls_when_list_afterhours),
                LanguageStrings.getString(getContext(), R.string.settings_dialer_divert_calls_when_list_workhours),
                LanguageStrings.getString(getContext(), R.string.settings_dialer_divert_calls_when_list_customtime)
        });
        spinnerDiverCallsWhen.setAdapter(whenAdapter);
        whenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDiverCallsWhen.setSelection(whenPosition);

        int toPosition;
        if (ruleDivert.getDivertTo() != null) {
            toPosition = ruleDivert.getDivertTo().ordinal();
        } else {
            toPosition = 0;
        }
        // setDivertCallCustomPeerVisibility shows the peer row only when the position equals the
        // Peer ordinal.
        ArrayAdapter<String> toAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new String[]{
                LanguageStrings.getString(getContext(), R.string.settings_dialer_diver_calls_to_list_voicemail),
                LanguageStrings.getString(getContext(), R.string.settings_dialer_diver_calls_to_list_peer),
                LanguageStrings.getString(getContext(), R.string.settings_dialer_diver_calls_to_list_busysignal)
        });
        spinnerDiverCallsTo.setAdapter(toAdapter);
        toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDiverCallsTo.setSelection(toPosition);
    }


    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        // Restores the toolbar shadow that buildActionBar hid, before the base class tears down.
        setToolbarShadowVisible(true);
        super.onDestroy();
    }

    /**
     * Switch handlers share one pattern: skip while initializing, set the flag on the rule, and
     * save that rule at once.
     */
    @OnCheckedChanged(R.id.voice_mail_onbusy_switch)
    public void onBusySwitchChange(boolean checked) {
        if (isInit) return;
        VoIPSettingsMailOnBusyRule ruleMailOnBusy = voIPSettings.getRuleMailOnBusy();
        ruleMailOnBusy.setEnabled(checked);
        ruleMailOnBusy.save();
    }

    @OnCheckedChanged(R.id.voice_mail_onerror_switch)
    public void onErrorSwitchChange(boolean checked) {
        if (isInit) return;
        VoIPSettingsMailOnFailureRule ruleMailOnFailure = voIPSettings.getRuleMailOnFailure();
        ruleMailOnFailure.setEnabled(checked);
        ruleMailOnFailure.save();
    }

    @OnCheckedChanged(R.id.switch_play_music_on_hold)
    public void onPlayMusicOnHoldChange(boolean checked) {
        if (isInit) return;
        // Music on hold is a top-level setting, so the whole VoIPSettings object is saved rather
        // than a single rule.
        voIPSettings.setPlayMusicOnHold(checked);
        voIPSettings.save();
    }

    @OnCheckedChanged(R.id.switch_incoming_calls)
    public void onIncomingCallsChange(boolean checked) {
        if (isInit) return;
        voIPSettings.setIncomingCalls(checked);
        // Besides saving, this shows or hides the auto-accept timer row.
        setIncomingTimerVisibility(checked);
        voIPSettings.save();
    }

    protected void setIncomingTimerVisibility(boolean show) {
        settingIncomingTimer.setVisibility(show ? View.VISIBLE : View.GONE);
        dividerIncomingTimer.setVisibility(show ? View.VISIBLE : View.GONE);
        // Refreshes the help text from the spinner's current position. The spinner must already
        // have an adapter, since a position of -1 would index autoTiming out of range.
        setIncomingTimeHelp(incomingCallsTimer.getSelectedItemPosition());
    }

    /**
     * Fills the help string's placeholder with the delay in seconds at that position; for example,
     * position 4 gives 5.
     */
    protected void setIncomingTimeHelp(int position) {
        String msg = getResources().getString(R.string.settings_dialer_auto_accept_help);
        helpIncomingCallsTimer.setText(String.format(msg, autoTiming[position]));
    }

    @OnItemSelected(R.id.spinner_incoming_calls_timer)
    public void onIncomingCallsTimerSelected(int position) {
        if (isInit) return;
        // The selected position indexes autoTiming directly; for example, position 5 stores 10
        // seconds.
        voIPSettings.setAutoAcceptIncomingCallTimeout(autoTiming[position]);
        voIPSettings.save();
        setIncomingTimeHelp(position);
    }

    @OnCheckedChanged(R.id.switch_simultaneous_ring)
    public void onSimultaneousRingChange(boolean checked) {
        if (isInit) return;
        VoIPSettingsForkOnTimerRule ruleForkOnTimer = voIPSettings.getRuleForkOnTimer();
        ruleForkOnTimer.setEnabled(checked);
        ruleForkOnTimer.save();
        setSimultaneousRingVisibility(checked);
    }

    @OnItemSelected(R.id.spinner_simultaneous_ring_timer)
    public void onSimultaneousRingTimerSelected(int position) {
        if (isInit) return;
        VoIPSettingsForkOnTimerRule ruleForkOnTimer = voIPSettings.getRuleForkOnTimer();
        // The position indexes simultaneousTiming: position 19 stores 90 seconds and position 20
        // stores 120 seconds.
        ruleForkOnTimer.setTimeout(simultaneousTiming[position]);
        ruleForkOnTimer.save();
    }

    /**
     * Called from forkListener with the field's text when the user confirms the keyboard action.
     * The text is stored as given, including when it is empty.
     */
    protected void onSimultaneousRingForkSet(String forkTo) {
        if (isInit) return;
        VoIPSettingsForkOnTimerRule ruleForkOnTimer = voIPSettings.getRuleForkOnTimer();
        ruleForkOnTimer.setForkPeer(forkTo);
        ruleForkOnTimer.save();
    }

    /**
     * The timer and fork peer rows, with their dividers, depend only on the simultaneous ring
     * switch.
     */
    protected void setSimultaneousRingVisibility(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        settingSimultaneousRingTimer.setVisibility(visibility);
        dividerSimultaneousRingTimer.setVisibility(visibility);
        settingSimultaneousRingFork.setVisibility(visibility);
        dividerSimultaneousRingFork.setVisibility(visibility);
    }

    @OnCheckedChanged(R.id.switch_divert_calls)
    public void onDivertCallsChange(boolean checked) {
        if (isInit) return;
        VoIPSettingsDivertRule ruleDivert = voIPSettings.getRuleDivert();
        ruleDivert.setEnabled(checked);
        ruleDivert.save();
        setDivertCallsVisibility(checked);
    }

    @OnItemSelected(R.id.spinner_divert_calls_when)
    public void onDiverCallsWhenSelected(int position) {
        if (isInit) return;
        VoIPSettingsDivertRule ruleDivert = voIPSettings.getRuleDivert();
        // The position is turned into the enum constant by ordinal, and then the since/till rows
        // are shown only for CustomTime.
        ruleDivert.setWhenDivert(VoIPSettingsDivertRuleWhen.values()[position]);
        ruleDivert.save();
        setDiverCallsCustomTimeVisibility(position);
    }

    @OnItemSelected(R.id.spinner_divert_calls_to)
    public void onDivertCallsToSelected(int position) {
        if (isInit) return;
        VoIPSettingsDivertRule ruleDivert = voIPSettings.getRuleDivert();
        // The position is turned into the divert target by ordinal, and then the peer row is shown
        // only for Peer.
        ruleDivert.setDivertTo(VoIPSettingsDivertRuleTo.values()[position]);
        ruleDivert.save();
        setDivertCallCustomPeerVisibility(position);
    }

    protected void setDivertCallsVisibility(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        settingDivertCallsWhen.setVisibility(visibility);
        dividerDivertCallsWhen.setVisibility(visibility);
        settingDivertCallsTo.setVisibility(visibility);
        dividerDivertCallsTo.setVisibility(visibility);
        // The since/till and peer rows are recomputed from the current spinner selections while
        // shown, and hidden otherwise.
        setDiverCallsCustomTimeVisibility(shown ? spinnerDiverCallsWhen.getSelectedItemPosition() : -1);
        setDivertCallCustomPeerVisibility(shown ? spinnerDiverCallsTo.getSelectedItemPosition() : -1);
    }

    protected void setDiverCallsCustomTimeVisibility(int whenType) {
        // Any whenType other than the CustomTime ordinal hides all four views.
        boolean shown = whenType == VoIPSettingsDivertRuleWhen.CustomTime.ordinal();
        int visibility = shown  ? View.VISIBLE : View.GONE;
        dividerDivertCallsSince.setVisibility(visibility);
        settingDivertCallsSince.setVisibility(visibility);
        dividerDivertCallsTill.setVisibility(visibility);
        settingDivertCallsTill.setVisibility(visibility);
    }

    /**
     * Closes the on-screen keyboard for the window that holds v, after an edit has been committed.
     */
    protected void hideSoftKb(TextView v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Stores the divert peer text from editDivertCallsPeer; called only from divertPeerListener.
     */
    protected void onDivertCallsPeerSet(String peer) {
        if (isInit) return;
        VoIPSettingsDivertRule ruleDivert = voIPSettings.getRuleDivert();
        ruleDivert.setDivertPeer(peer);
        ruleDivert.save();
    }

    protected void setDivertCallCustomPeerVisibility(int toType) {
        // Only the Peer target needs a typed number, so every other position, including -1, hides
        // the row.
        boolean shown = toType == VoIPSettingsDivertRuleTo.Peer.ordinal();
        int visibility = shown ? View.VISIBLE : View.GONE;
        dividerDivertCallsPeer.setVisibility(visibility);
        settingDivertCallsPeer.setVisibility(visibility);
    }

    /**
     * Writes the whole window as text into the divert rule. It has no isInit check because only
     * the time picker listeners call it, after user input.
     */
    protected void onCustomTimeChange() {
        VoIPSettingsDivertRule ruleDivert = voIPSettings.getRuleDivert();
        ruleDivert.setCustomWhenTime(divertCallsTime.getRawData());
        ruleDivert.save();
    }

    @OnClick(R.id.button_divert_calls_since)
    public void onDivertSinceClick() {
        // Opens a 24-hour picker preset to the since time. Since is a UTC calendar, so the hour
        // shown is the UTC hour, not the local one.
        new TimePickerDialog(getContext(), divertSinceListener,
                divertCallsTime.getSince().get(Calendar.HOUR_OF_DAY),
                divertCallsTime.getSince().get(Calendar.MINUTE), true).show();
    }

    @OnClick(R.id.button_divert_calls_till)
    public void onDivertTillClick() {
        // Same as the since picker, preset to the UTC hour and minute of till.
        new TimePickerDialog(getContext(), divertTillListener,
                divertCallsTime.getTill().get(Calendar.HOUR_OF_DAY),
                divertCallsTime.getTill().get(Calendar.MINUTE), true).show();
    }

    @OnCheckedChanged(R.id.voice_mail_after_switch)
    public void onVoiceMailAfterChange(boolean checked) {
        if (isInit) return;
        VoIPSettingsMailOnTimerRule ruleMailOnTimer = voIPSettings.getRuleMailOnTimer();
        ruleMailOnTimer.setEnabled(checked);
        ruleMailOnTimer.save();
        setVoiceMailAfterTimerVisibility(checked);
    }

    /**
     * Uses the same timing array as the simultaneous ring spinner, so both share positions and
     * values.
     */
    @OnItemSelected(R.id.spinner_voice_mail_after_timer)
    public void onVoiceMailAfterrSelected(int position) {
        if (isInit) return;
        VoIPSettingsMailOnTimerRule ruleMailOnTimer = voIPSettings.getRuleMailOnTimer();
        ruleMailOnTimer.setTimeout(simultaneousTiming[position]);
        ruleMailOnTimer.save();
    }

    protected void setVoiceMailAfterTimerVisibility(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        dividerVoiceMailAfterTimer.setVisibility(visibility);
        settingVoiceMailAfterTimer.setVisibility(visibility);
    }

    /**
     * Commits the fork peer only on search, done or next. Returning true consumes the action, so
     * the keyboard's default handling, such as moving focus on next, does not run. Other actions
     * return false and are left to the system.
     */
    TextView.OnEditorActionListener forkListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                onSimultaneousRingForkSet(editSimultaneousRingFork.getText().toString());
                hideSoftKb(v);
                return true;
            }
            return false;
        }
    };
    /**
     * Same commit rule as forkListener, applied to the divert peer field.
     */
    TextView.OnEditorActionListener divertPeerListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                onDivertCallsPeerSet(editDivertCallsPeer.getText().toString());
                hideSoftKb(v);
                return true;
            }
            return false;
        }
    };
    /**
     * Updates the window, refreshes the label and then saves, so the stored text matches the label
     * shown.
     */
    TimePickerDialog.OnTimeSetListener divertSinceListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            divertCallsTime.setSince(hourOfDay, minute);
            pickerDiverCallsSince.setText(divertCallsTime.getSinceFormat());
            onCustomTimeChange();
        }
    };
    /**
     * Mirror of divertSinceListener for the end of the window.
     */
    TimePickerDialog.OnTimeSetListener divertTillListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            divertCallsTime.setTill(hourOfDay, minute);
            pickerDiverCallsTill.setText(divertCallsTime.getTillFormat());
            onCustomTimeChange();
        }
    };

    // Divert time window stored as "HH:mm-HH:mm" in UTC
    private class CustomTime {
        /**
         * One formatter both parses and prints. The constructor sets it to UTC, so a parsed time
         * falls on the epoch day at that UTC time, matching the UTC calendars.
         */
        private final DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        private Calendar since = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        private Calendar till = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());

        /**
         * Any unusable input resets the affected end to epoch 0, which prints as 00:00. For
         * example, "08:30-17:00" gives since 08:30 and till 17:00, and "-17:00" gives since 00:00
         * and till 17:00. "08:30" and "08:30-" each yield one token, because split drops trailing
         * empty strings, so both ends reset. "ab-17:00" fails to parse the first part and resets
         * only since.
         */
        CustomTime(String init) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            if ( init.length() == 0 ) {
                since.setTimeInMillis(0);
                till.setTimeInMillis(0);
            } else {
                String[] tokens = init.split("-");
                if (2 != tokens.length) {
                    since.setTimeInMillis(0);
                    till.setTimeInMillis(0);
                    return;
                }
                if (tokens[0].length() > 0){
                    try { since.setTimeInMillis(formatter.parse(tokens[0]).getTime()); }
                    catch (ParseException e) { since.setTimeInMillis(0); }
                } else {
                    since.setTimeInMillis(0);
                }
                if (tokens[1].length() > 0){
                    try { till.setTimeInMillis(formatter.parse(tokens[1]).getTime()); }
                    catch (ParseException e) { till.setTimeInMillis(0); }
                } else {
                    till.setTimeInMillis(0);
                }
            }
        }

        Calendar getSince() {
            return since;
        }
        Calendar getTill() {
            return till;
        }
        /**
         * Hour and minute are set in the calendar's UTC zone, the same zone the formatter prints
         * in, so getSinceFormat returns exactly the picked values.
         */
        void setSince(int hour, int minute) {
            since.set(Calendar.HOUR_OF_DAY, hour);
            since.set(Calendar.MINUTE, minute);
        }
        void setTill(int hour, int minute) {
            till.set(Calendar.HOUR_OF_DAY, hour);
            till.set(Calendar.MINUTE, minute);
        }
        String getSinceFormat() {
            return formatter.format(since.getTimeInMillis());
        }
        String getTillFormat() {
            return formatter.format(till.getTimeInMillis());
        }
        /**
         * Produces the stored form that the constructor reads back; for example, since 22:00 and
         * till 06:15 give "22:00-06:15".
         */
        private String getRawData() {
            return formatter.format(since.getTimeInMillis()) + "-" + formatter.format(till.getTimeInMillis());
        }
    }
}
