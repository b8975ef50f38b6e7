/*
 * Builds a grid of call-control buttons and reports taps to a listener. setIcons rebuilds the grid
 * from one of two fixed layouts, chosen by conference mode, and disables or hides the buttons
 * depending on the call status. Taps go through onControlInvoked, which asks the listener whether
 * the control is now on and records activated controls in checkedButtons. getCheckedButtons and
 * setCheckedButtons let a caller save that set and restore it after a rebuild.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.call.CallFragment;
import com.dalnono.pronto.util.LanguageStrings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CallControlView extends GridLayout {

    protected static class CallControlButton {

        /**
         * x becomes the grid row and y the column when the button's layout params are built.
         */
        public final CallFragment.CallStatus group;
        public final CallControl id;
        public final int x;
        public final int y;

        private CallControlButton(CallFragment.CallStatus group, CallControl id, int x, int y) {
            this.group = group;
            this.id = id;
            this.x = x;
            this.y = y;
        }

    }

    public enum CallControl {

        ADD_PEOPLE(R.drawable.add, R.string.call_control_add_people, false),
        PARTICIPANTS(R.drawable.conf_participants, R.string.call_control_participants, false),
        CHAT(R.drawable.conf_chat, R.string.call_control_chat, true),
        MUTE(R.drawable.mute, R.string.call_control_mute, true),
        KEYPAD(R.drawable.icon_keypad_disabled, R.string.call_control_keypad, false),
        HOLD(R.drawable.hold, R.string.call_control_hold, true),
        VIDEO(R.drawable.video, R.string.call_control_video, false),
        SPEAKER(R.drawable.speaker, R.string.call_control_speaker, true);

        @DrawableRes
        public final int icon;

        @StringRes
        public final int title;

        /**
         * Only for these controls does the listener's answer set the activated look; the others
         * keep their current state.
         */
        public final boolean isActivable;

        CallControl(@DrawableRes int icon, @StringRes int title, boolean isActivable) {
            this.icon = icon;
            this.title = title;
            this.isActivable = isActivable;
        }

    }

    public interface CallControlListener {

        boolean onCallControl(CallControl control);

    }

    /**
     * Two rows of three: row 0 holds add people, keypad and video; row 1 holds mute, hold and
     * speaker.
     */
    private static final CallControlButton[] REGULAR_CALL_BUTTONS = {
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.ADD_PEOPLE, 0, 0),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.MUTE, 1, 0),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.KEYPAD, 0, 1),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.HOLD, 1, 1),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.VIDEO, 0, 2),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.SPEAKER, 1, 2)
    };

    /**
     * Five buttons: row 0 has mute, keypad and speaker; row 1 leaves column 0 empty and holds
     * participants and add people.
     */
    private static final CallControlButton[] AUDIO_CONFERENCE_CALL_BUTTONS = {
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.MUTE, 0, 0),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.KEYPAD, 0, 1),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.SPEAKER, 0, 2),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.PARTICIPANTS, 1, 1),
            new CallControlButton(CallFragment.CallStatus.CONNECTED, CallControl.ADD_PEOPLE, 1, 2),
    };

    protected CallControlListener callControlListener;

    private final Map<CallControl, View> buttonsMap = new HashMap<>();
    /**
     * Controls the user has turned on. The set outlives setIcons rebuilds, which do not clear it.
     */
    private final Set<CallControl> checkedButtons = new HashSet<>();
    private CallFragment.CallStatus status;
    private boolean conferenceMode;

    /**
     * Rebuilds at once only if setIcons has already supplied a status; otherwise the mode takes
     * effect on the first setIcons.
     */
    public void setAudioConferenceMode(boolean audioConferenceMode) {
        conferenceMode = audioConferenceMode;

        if (status != null) {
            setIcons(status);
        }
    }

    public CallControlView(Context context) {
        this(context, null);
    }

    public CallControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallControlListener(CallControlListener listener) {
        callControlListener = listener;
    }

    /**
     * Old views and the id-to-view map are cleared first, so buttonsMap always matches the current
     * children. FINISHED leaves the grid empty, and any status other than CONNECTED shows the
     * buttons disabled at half opacity. New views start deactivated even if checkedButtons still
     * lists them.
     */
    public void setIcons(CallFragment.CallStatus status) {
        removeAllViews();
        buttonsMap.clear();

        this.status = status;

        final CallControlButton[] panel;
        if (conferenceMode) {
            panel = AUDIO_CONFERENCE_CALL_BUTTONS;
        } else {
            panel = REGULAR_CALL_BUTTONS;
        }

        for (CallControlButton control: panel) {
            if (status != CallFragment.CallStatus.FINISHED) {
                final View icon = generateControlIcon(control);
                final boolean enabled = status == CallFragment.CallStatus.CONNECTED;
                icon.setEnabled(enabled);
                icon.setAlpha(enabled ? 1f : 0.5f);

                addView(icon);
                buttonsMap.put(control.id, icon);
            }
        }
    }

    protected View generateControlIcon(final CallControlButton control) {
        final View icon = LayoutInflater.from(getContext()).inflate(R.layout.item_call_control, this, false);
        // Replaces the inflated params with a row x and column y spec for this button.
        icon.setLayoutParams(new GridLayout.LayoutParams(GridLayout.spec(control.x), GridLayout.spec(control.y)));

        final TextView titleView = (TextView) icon.findViewById(R.id.title);
        titleView.setText(LanguageStrings.getString(getContext(), control.id.title).toLowerCase());

        final ImageView iconView = (ImageView) icon.findViewById(R.id.icon);
        iconView.setImageResource(control.id.icon);

        // The tag lets setActiveButton find this view by its control.
        icon.setTag(control.id);

        // The listener sits on the inner icon, which disabling the outer view does not disable,
        // hence the isEnabled check. The view passed on is that inner icon.
        icon.findViewById(R.id.icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (icon.isEnabled()) {
                    onControlInvoked(control.id, view);
                }
            }
        });

        return icon;
    }

    public Set<CallControl> getCheckedButtons() {
        return new HashSet<>(checkedButtons);
    }

    /**
     * Only adds: controls missing from the current grid are skipped, and entries already in the
     * set stay.
     */
    public void setCheckedButtons(Set<CallControl> checkedButton) {
        for (CallControl control: checkedButton) {
            final View button = buttonsMap.get(control);
            if (button != null) {
                button.setActivated(true);
                checkedButtons.add(control);
            }
        }
    }

    /**
     * With a listener, a non-activable control keeps its activated state whatever the listener
     * returns; without one, every control toggles. Either way, checkedButtons is brought in line
     * with the view.
     */
    protected void onControlInvoked(CallControl id, View view) {
        if (callControlListener != null) {
            final boolean isActivated = callControlListener.onCallControl(id);
            if (id.isActivable) {
                view.setActivated(isActivated);
            }
        } else {
            view.setActivated(!view.isActivated());
        }

        if (view.isActivated()) {
            checkedButtons.add(id);
        } else {
            checkedButtons.remove(id);
        }
    }

    /**
     * Finds the child tagged with the control. If none is shown, nothing changes, including
     * checkedButtons.
     */
    public void setActiveButton(CallControl button, boolean value) {
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);

            if (v.getTag().equals(button)) {
                v.setActivated(value);
                
                if (value) {
                    checkedButtons.add(button);
                } else {
                    checkedButtons.remove(button);
                }
                
                break;
            }
        }
    }

}
