/*
 * Connects the dialer settings layout to DialerFragment. The constructor looks up each required
 * view in source, stores it in the matching field of target, and wires seven switches, five
 * spinners and two clickable rows to the fragment's handlers. A switch passes only its new checked
 * state, a spinner passes only the selected position, and a row click passes nothing. Each view
 * that carries a listener is also kept in a field of this object, so unbind can clear every field
 * on the fragment and then detach those listeners. Binding happens once per view tree, and unbind
 * may run only once.
 */
package com.dalnono.pronto.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

/**
 * Holds the fragment plus the views whose listeners it installed. Keeping these references lets
 * unbind remove the listeners even after the fragment's own fields have been set to null.
 */
public class DialerFragment_ViewBinding implements Unbinder {
  private DialerFragment target;

  /**
   * Each of these fields holds a view that received a listener in the constructor; unbind reads
   * and then clears them.
   */
  private View view2131755307;

  private View view2131755311;

  private View view2131755344;

  private View view2131755314;

  private View view2131755317;

  private View view2131755361;

  private View view2131755355;

  private View view2131755358;

  private View view2131755321;

  private View view2131755325;

  private View view2131755332;

  private View view2131755336;

  private View view2131755348;

  private View view2131755340;

  /**
   * Must run on the UI thread, after the fragment's layout has been inflated into source. Every
   * lookup is required, so a layout missing any of these ids, or holding one of the wrong widget
   * type, makes Butter Knife throw here with the quoted field description in the message. When
   * that happens, the fragment is left only partly bound.
   */
  @UiThread
  public DialerFragment_ViewBinding(final DialerFragment target, View source) {
    this.target = target;

    View view;
    // These title labels are only stored on the fragment; none of them gets a listener.
    target.settingsDialerTitleVoice = Utils.findRequiredViewAsType(source, R.id.settings_dialer_title_voice, "field 'settingsDialerTitleVoice'", TextView.class);
    target.voiceMailAfterTitle = Utils.findRequiredViewAsType(source, R.id.voice_mail_after_title, "field 'voiceMailAfterTitle'", TextView.class);
    target.voiceMailAfterTimerTitle = Utils.findRequiredViewAsType(source, R.id.voice_mail_after_timer_title, "field 'voiceMailAfterTimerTitle'", TextView.class);
    target.voiceMailOnBusyTitle = Utils.findRequiredViewAsType(source, R.id.voice_mail_onbusy_title, "field 'voiceMailOnBusyTitle'", TextView.class);
    target.voiceMailOnErrorTitle = Utils.findRequiredViewAsType(source, R.id.voice_mail_onerror_title, "field 'voiceMailOnErrorTitle'", TextView.class);
    target.settingsDialerCallTitle = Utils.findRequiredViewAsType(source, R.id.settings_dialer_title_call, "field 'settingsDialerCallTitle'", TextView.class);
    target.simultaneousRingTitle = Utils.findRequiredViewAsType(source, R.id.simultaneous_ring_title, "field 'simultaneousRingTitle'", TextView.class);
    target.simultaneousRingAfterTitle = Utils.findRequiredViewAsType(source, R.id.simultaneous_ring_after_title, "field 'simultaneousRingAfterTitle'", TextView.class);
    target.simultaneousRingForkTitle = Utils.findRequiredViewAsType(source, R.id.simultaneous_ring_fork_title, "field 'simultaneousRingForkTitle'", TextView.class);
    target.divertCallsTitle = Utils.findRequiredViewAsType(source, R.id.divert_calls_title, "field 'divertCallsTitle'", TextView.class);
    target.divertCallsWhenTitle = Utils.findRequiredViewAsType(source, R.id.divert_calls_when_title, "field 'divertCallsWhenTitle'", TextView.class);
    target.divertCallsSinceTitle = Utils.findRequiredViewAsType(source, R.id.divert_calls_since_title, "field 'divertCallsSinceTitle'", TextView.class);
    target.divertCallsTillTitle = Utils.findRequiredViewAsType(source, R.id.divert_calls_till_title, "field 'divertCallsTillTitle'", TextView.class);
    target.divertCallsToTitle = Utils.findRequiredViewAsType(source, R.id.divert_calls_to_title, "field 'divertCallsToTitle'", TextView.class);
    target.divertCallsPeerTitle = Utils.findRequiredViewAsType(source, R.id.divert_calls_peer_title, "field 'divertCallsPeerTitle'", TextView.class);
    target.incomingCallsTitle = Utils.findRequiredViewAsType(source, R.id.incoming_calls_title, "field 'incomingCallsTitle'", TextView.class);
    target.playMusicOnHoldTitle = Utils.findRequiredViewAsType(source, R.id.play_music_on_hold_title, "field 'playMusicOnHoldTitle'", TextView.class);
    // Listener views follow a three-step pattern: find the view, cast it into the fragment field,
    // then keep it here. A checked-change listener also fires when code calls setChecked, so the
    // fragment's handler runs for programmatic changes as well as taps.
    view = Utils.findRequiredView(source, R.id.voice_mail_after_switch, "field 'switchVoiceMailAfter' and method 'onVoiceMailAfterChange'");
    target.switchVoiceMailAfter = Utils.castView(view, R.id.voice_mail_after_switch, "field 'switchVoiceMailAfter'", SwitchCompat.class);
    view2131755307 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the boolean reaches the fragment; the button argument is dropped, so each switch
        // needs its own handler method.
        target.onVoiceMailAfterChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_mail_onbusy_switch, "field 'voiceMailOnBusySwitch' and method 'onBusySwitchChange'");
    target.voiceMailOnBusySwitch = Utils.castView(view, R.id.voice_mail_onbusy_switch, "field 'voiceMailOnBusySwitch'", SwitchCompat.class);
    view2131755314 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onBusySwitchChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_mail_onerror_switch, "field 'voiceMailOnErrorSwitch' and method 'onErrorSwitchChange'");
    target.voiceMailOnErrorSwitch = Utils.castView(view, R.id.voice_mail_onerror_switch, "field 'voiceMailOnErrorSwitch'", SwitchCompat.class);
    view2131755317 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onErrorSwitchChange(p1);
      }
    });
    // Bound in layout order, which is not the order of the fields above; only the id in each
    // lookup decides which view a field receives.
    view = Utils.findRequiredView(source, R.id.switch_play_music_on_hold, "field 'playMusicOnHold' and method 'onPlayMusicOnHoldChange'");
    target.playMusicOnHold = Utils.castView(view, R.id.switch_play_music_on_hold, "field 'playMusicOnHold'", SwitchCompat.class);
    view2131755361 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPlayMusicOnHoldChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_incoming_calls, "field 'incomingCalls' and method 'onIncomingCallsChange'");
    target.incomingCalls = Utils.castView(view, R.id.switch_incoming_calls, "field 'incomingCalls'", SwitchCompat.class);
    view2131755355 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onIncomingCallsChange(p1);
      }
    });
    // Divider and row containers are typed as plain View, so no cast is needed. The fragment can
    // show or hide them as a group.
    target.dividerIncomingTimer = Utils.findRequiredView(source, R.id.divider_incoming_calls_timer, "field 'dividerIncomingTimer'");
    target.settingIncomingTimer = Utils.findRequiredView(source, R.id.button_incoming_calls_timer, "field 'settingIncomingTimer'");
    // On Android a spinner also reports its initial selection once it is laid out.
    // onIncomingCallsTimerSelected therefore runs once without user input and receives the
    // starting position.
    view = Utils.findRequiredView(source, R.id.spinner_incoming_calls_timer, "field 'incomingCallsTimer' and method 'onIncomingCallsTimerSelected'");
    target.incomingCallsTimer = Utils.castView(view, R.id.spinner_incoming_calls_timer, "field 'incomingCallsTimer'", Spinner.class);
    view2131755358 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position p2 is passed on; the fragment must map it back to its own adapter
        // data. The row id p3 and the child view are ignored.
        target.onIncomingCallsTimerSelected(p2);
      }

      // Clearing the selection is ignored, so the fragment keeps whatever it last received.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // Help text is a plain TextView with no listener, so it needs no entry in the fields used by
    // unbind.
    target.helpIncomingCallsTimer = Utils.findRequiredViewAsType(source, R.id.help_incoming_calls_timer, "field 'helpIncomingCallsTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_simultaneous_ring, "field 'switchSimultaneousRing' and method 'onSimultaneousRingChange'");
    target.switchSimultaneousRing = Utils.castView(view, R.id.switch_simultaneous_ring, "field 'switchSimultaneousRing'", SwitchCompat.class);
    view2131755321 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSimultaneousRingChange(p1);
      }
    });
    target.dividerSimultaneousRingTimer = Utils.findRequiredView(source, R.id.divider_simultaneous_ring_timer, "field 'dividerSimultaneousRingTimer'");
    target.settingSimultaneousRingTimer = Utils.findRequiredView(source, R.id.button_simultaneous_ring_timer, "field 'settingSimultaneousRingTimer'");
    // The same position-only forwarding applies to the simultaneous-ring timer, the divert
    // spinners and the voice-mail timer below.
    view = Utils.findRequiredView(source, R.id.spinner_simultaneous_ring_timer, "field 'spinnerSimultaneousRingTimer' and method 'onSimultaneousRingTimerSelected'");
    target.spinnerSimultaneousRingTimer = Utils.castView(view, R.id.spinner_simultaneous_ring_timer, "field 'spinnerSimultaneousRingTimer'", Spinner.class);
    view2131755325 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSimultaneousRingTimerSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.dividerSimultaneousRingFork = Utils.findRequiredView(source, R.id.divider_simultaneous_ring_fork, "field 'dividerSimultaneousRingFork'");
    target.settingSimultaneousRingFork = Utils.findRequiredView(source, R.id.button_simultaneous_ring_fork, "field 'settingSimultaneousRingFork'");
    // The text fields get no listener here. The fragment has to read editSimultaneousRingFork and
    // editDivertCallsPeer itself when it needs their values.
    target.editSimultaneousRingFork = Utils.findRequiredViewAsType(source, R.id.edit_simultaneous_ring_fork, "field 'editSimultaneousRingFork'", EditText.class);
    view = Utils.findRequiredView(source, R.id.switch_divert_calls, "field 'switchDivertCalls' and method 'onDivertCallsChange'");
    target.switchDivertCalls = Utils.castView(view, R.id.switch_divert_calls, "field 'switchDivertCalls'", SwitchCompat.class);
    view2131755332 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDivertCallsChange(p1);
      }
    });
    target.dividerDivertCallsWhen = Utils.findRequiredView(source, R.id.divider_divert_calls_when, "field 'dividerDivertCallsWhen'");
    target.settingDivertCallsWhen = Utils.findRequiredView(source, R.id.button_divert_calls_when, "field 'settingDivertCallsWhen'");
    // The field and handler names are spelled as the fragment declares them; renaming either one
    // means renaming it here too.
    view = Utils.findRequiredView(source, R.id.spinner_divert_calls_when, "field 'spinnerDiverCallsWhen' and method 'onDiverCallsWhenSelected'");
    target.spinnerDiverCallsWhen = Utils.castView(view, R.id.spinner_divert_calls_when, "field 'spinnerDiverCallsWhen'", Spinner.class);
    view2131755336 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onDiverCallsWhenSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.dividerDivertCallsTo = Utils.findRequiredView(source, R.id.divider_divert_calls_to, "field 'dividerDivertCallsTo'");
    target.settingDivertCallsTo = Utils.findRequiredView(source, R.id.button_divert_calls_to, "field 'settingDivertCallsTo'");
    view = Utils.findRequiredView(source, R.id.spinner_divert_calls_to, "field 'spinnerDiverCallsTo' and method 'onDivertCallsToSelected'");
    target.spinnerDiverCallsTo = Utils.castView(view, R.id.spinner_divert_calls_to, "field 'spinnerDiverCallsTo'", Spinner.class);
    view2131755348 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onDivertCallsToSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.dividerDivertCallsSince = Utils.findRequiredView(source, R.id.divider_divert_calls_since, "field 'dividerDivertCallsSince'");
    // This row works as a button. Its click is forwarded with no arguments, so the handler has to
    // open the time picker and write the result back itself.
    view = Utils.findRequiredView(source, R.id.button_divert_calls_since, "field 'settingDivertCallsSince' and method 'onDivertSinceClick'");
    // The row is stored as a plain View because only its click matters. The time text shows up
    // separately in pickerDiverCallsSince.
    target.settingDivertCallsSince = view;
    view2131755340 = view;
    // Butter Knife's debouncing listener drops any further click that arrives before its re-enable
    // step has run on the main thread. Because that flag is shared by every such listener, a fast
    // double tap on either row triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDivertSinceClick();
      }
    });
    // The picker label is bound after the row's listener but before any click can happen, so
    // onDivertSinceClick can always reach it.
    target.pickerDiverCallsSince = Utils.findRequiredViewAsType(source, R.id.picker_divert_calls_since, "field 'pickerDiverCallsSince'", TextView.class);
    target.dividerDivertCallsTill = Utils.findRequiredView(source, R.id.divider_divert_calls_till, "field 'dividerDivertCallsTill'");
    view = Utils.findRequiredView(source, R.id.button_divert_calls_till, "field 'settingDivertCallsTill' and method 'onDivertTillClick'");
    target.settingDivertCallsTill = view;
    view2131755344 = view;
    // Same debounced click pattern as the "since" row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDivertTillClick();
      }
    });
    target.pickerDiverCallsTill = Utils.findRequiredViewAsType(source, R.id.picker_divert_calls_till, "field 'pickerDiverCallsTill'", TextView.class);
    target.dividerDivertCallsPeer = Utils.findRequiredView(source, R.id.divider_divert_calls_peer, "field 'dividerDivertCallsPeer'");
    target.settingDivertCallsPeer = Utils.findRequiredView(source, R.id.button_divert_calls_peer, "field 'settingDivertCallsPeer'");
    target.editDivertCallsPeer = Utils.findRequiredViewAsType(source, R.id.edit_divert_calls_peer, "field 'editDivertCallsPeer'", EditText.class);
    target.dividerVoiceMailAfterTimer = Utils.findRequiredView(source, R.id.divider_voice_mail_after_timer, "field 'dividerVoiceMailAfterTimer'");
    target.settingVoiceMailAfterTimer = Utils.findRequiredView(source, R.id.button_voice_mail_after_timer, "field 'settingVoiceMailAfterTimer'");
    // The handler name onVoiceMailAfterrSelected must match the fragment's method exactly, since
    // this class calls it directly.
    view = Utils.findRequiredView(source, R.id.spinner_voice_mail_after_timer, "field 'spinnerVoiceMailAfterTimer' and method 'onVoiceMailAfterrSelected'");
    target.spinnerVoiceMailAfterTimer = Utils.castView(view, R.id.spinner_voice_mail_after_timer, "field 'spinnerVoiceMailAfterTimer'", Spinner.class);
    view2131755311 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onVoiceMailAfterrSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerFragment target = this.target;
    // Reading target into a local and clearing the field first makes a second call fail right away
    // instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field on the fragment is null. Fragment code that runs after
    // unbind, such as a delayed callback, has to check for null before using these views.
    target.settingsDialerTitleVoice = null;
    target.voiceMailAfterTitle = null;
    target.voiceMailAfterTimerTitle = null;
    target.voiceMailOnBusyTitle = null;
    target.voiceMailOnErrorTitle = null;
    target.settingsDialerCallTitle = null;
    target.simultaneousRingTitle = null;
    target.simultaneousRingAfterTitle = null;
    target.simultaneousRingForkTitle = null;
    target.divertCallsTitle = null;
    target.divertCallsWhenTitle = null;
    target.divertCallsSinceTitle = null;
    target.divertCallsTillTitle = null;
    target.divertCallsToTitle = null;
    target.divertCallsPeerTitle = null;
    target.incomingCallsTitle = null;
    target.playMusicOnHoldTitle = null;
    target.switchVoiceMailAfter = null;
    target.voiceMailOnBusySwitch = null;
    target.voiceMailOnErrorSwitch = null;
    target.playMusicOnHold = null;
    target.incomingCalls = null;
    target.dividerIncomingTimer = null;
    target.settingIncomingTimer = null;
    target.incomingCallsTimer = null;
    target.helpIncomingCallsTimer = null;
    target.switchSimultaneousRing = null;
    target.dividerSimultaneousRingTimer = null;
    target.settingSimultaneousRingTimer = null;
    target.spinnerSimultaneousRingTimer = null;
    target.dividerSimultaneousRingFork = null;
    target.settingSimultaneousRingFork = null;
    target.editSimultaneousRingFork = null;
    target.switchDivertCalls = null;
    target.dividerDivertCallsWhen = null;
    target.settingDivertCallsWhen = null;
    target.spinnerDiverCallsWhen = null;
    target.dividerDivertCallsTo = null;
    target.settingDivertCallsTo = null;
    target.spinnerDiverCallsTo = null;
    target.dividerDivertCallsSince = null;
    target.settingDivertCallsSince = null;
    target.pickerDiverCallsSince = null;
    target.dividerDivertCallsTill = null;
    target.settingDivertCallsTill = null;
    target.pickerDiverCallsTill = null;
    target.dividerDivertCallsPeer = null;
    target.settingDivertCallsPeer = null;
    target.editDivertCallsPeer = null;
    target.dividerVoiceMailAfterTimer = null;
    target.settingVoiceMailAfterTimer = null;
    target.spinnerVoiceMailAfterTimer = null;

    ((CompoundButton) view2131755307).setOnCheckedChangeListener(null);
    view2131755307 = null;
    ((CompoundButton) view2131755314).setOnCheckedChangeListener(null);
    view2131755314 = null;
    ((CompoundButton) view2131755317).setOnCheckedChangeListener(null);
    view2131755317 = null;
    ((CompoundButton) view2131755361).setOnCheckedChangeListener(null);
    view2131755361 = null;
    ((CompoundButton) view2131755355).setOnCheckedChangeListener(null);
    view2131755355 = null;
    ((AdapterView<?>) view2131755358).setOnItemSelectedListener(null);
    view2131755358 = null;
    ((CompoundButton) view2131755321).setOnCheckedChangeListener(null);
    view2131755321 = null;
    ((AdapterView<?>) view2131755325).setOnItemSelectedListener(null);
    view2131755325 = null;
    ((CompoundButton) view2131755332).setOnCheckedChangeListener(null);
    view2131755332 = null;
    ((AdapterView<?>) view2131755336).setOnItemSelectedListener(null);
    view2131755336 = null;
    ((AdapterView<?>) view2131755348).setOnItemSelectedListener(null);
    view2131755348 = null;
    // The two clickable rows only need their plain click listener removed, so no cast is required.
    view2131755340.setOnClickListener(null);
    view2131755340 = null;
    view2131755344.setOnClickListener(null);
    view2131755344 = null;
    ((AdapterView<?>) view2131755311).setOnItemSelectedListener(null);
    view2131755311 = null;
  }
}
