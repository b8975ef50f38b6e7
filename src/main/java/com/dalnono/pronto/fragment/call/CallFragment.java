/*
 * Drives the in-call screen: the peer's avatar, name and address, a status line that becomes a
 * once-a-second call timer, answer and dismiss buttons, call controls and a dialpad. The host
 * pushes state through setStatus, setData, setStatusMessage and setCallStart. Each setter first
 * stores its value in a field and touches views only when getView() is non-null, so onViewCreated
 * can replay the stored state whenever the view is rebuilt. Taps go out through CallListener and
 * HideListener, and control and dialpad events go to their own listeners. Event bus messages turn
 * on the speaker button and finish the call.
 */
package com.dalnono.pronto.fragment.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.CallFinishEvent;
import com.dalnono.pronto.event.EnableSpeakerEvent;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.CallControlView;
import com.dalnono.pronto.view.DialpadView;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallFragment extends AbstractCallFragment {

    /**
     * Bundle key under which conferenceMode survives recreation; onCreate reads it and
     * onSaveInstanceState writes it.
     */
    private static final String KEY_AUDIO_CONFERENCE_MODE = "audio_conference_mode";

    @BindView(R.id.accept_text_view)
    protected TextView acceptTextView;

    @BindView(R.id.answer)
    protected View answer;

    @BindView(R.id.avatar)
    protected ImageView avatar;

    @BindView(R.id.big_status)
    protected TextView bigStatus;

    @BindView(R.id.call_control)
    protected CallControlView callControls;

    @BindView(R.id.dialpad_view)
    protected DialpadView dialpad;

    @BindView(R.id.dismiss)
    protected View dismiss;

    @BindView(R.id.dismiss_text_view)
    protected TextView dismissTextView;

    @BindView(R.id.divider)
    protected View divider;

    @BindView(R.id.hide)
    protected TextView hide;

    @BindView(R.id.jid)
    protected TextView jidTextView;

    @BindView(R.id.status)
    protected TextView status;

    @BindView(R.id.video_answer)
    protected View videoAnswer;

    @BindView(R.id.name)
    protected TextView titleTextView;

    /**
     * All three listeners may be null, and every call site checks for null before calling them.
     */
    protected CallControlListener callControlListener;
    protected CallListener callListener;
    protected HideListener hideListener;

    /**
     * Start time handed to Utils.getTimeAsString; 0 means no start time. While it is 0,
     * onViewCreated replays the stored message, and FINISHED writes the big status only when it is
     * non-zero.
     */
    protected long timeCallStarted;

    private boolean conferenceMode;

    /**
     * Checked call-control buttons captured in onPause and re-applied in onResume; null until the
     * first pause.
     */
    private Set<CallControlView.CallControl> buttonState;

    protected DialpadView.OnSymbolSelectListener dialpadListener;

    protected CharSequence currentBigStatusMessage = "";
    /**
     * Both the guard against starting a second tick loop and the stop flag that the loop checks on
     * every tick; FINISHED and onDestroyView clear it.
     */
    private boolean timerStarted;

    protected CharSequence currentMessage = "";

    /**
     * Volatile so that a value written by setStatus(status, true) on another thread is seen by the
     * main thread. Defaults to INCOMING_AUDIO, so a view built before any setStatus call shows the
     * answer and dismiss buttons.
     */
    protected volatile CallStatus currentStatus = CallStatus.INCOMING_AUDIO;
    protected String currentPeer = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the bundle is null and conferenceMode keeps its default of false.
        if (savedInstanceState != null) {
            this.conferenceMode = savedInstanceState.getBoolean(KEY_AUDIO_CONFERENCE_MODE, false);
        }
    }

    /**
     * Unlike the other setters, this stores nothing and goes straight to the bound view, so it
     * needs the view to exist.
     */
    public void setCallControlActive(CallControlView.CallControl control, boolean active) {
        this.callControls.setActiveButton(control, active);
    }

    public void setCallListener(CallListener listener) {
        this.callListener = listener;
    }

    public void setCallControlListener(CallControlListener listener) {
        this.callControlListener = listener;
    }

    /**
     * Stored so that onViewCreated can attach it when the dialpad is not bound yet.
     */
    public void setDialpadListener(DialpadView.OnSymbolSelectListener listener) {
        this.dialpadListener = listener;

        if (dialpad != null) {
            dialpad.setOnSymbolSelectListener(listener);
        }
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * OUTGOING and CONNECTED show only the hang-up button, the INCOMING values offer answer
     * choices, and FINISHED hides every button.
     */
    public enum CallStatus {
        OUTGOING, CONNECTED, INCOMING_AUDIO, INCOMING_VIDEO, FINISHED
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        viewSetupLanguage();

        // Replays the stored status and peer onto the freshly bound views.
        setStatus(currentStatus);
        setData(currentPeer);

        // Once a start time exists, the CONNECTED timer owns the status line, so the stored
        // message is not replayed over it.
        if (timeCallStarted == 0L) {
            setStatusMessage(currentMessage);
        }

        callControls.setAudioConferenceMode(conferenceMode);

        // Reads the field at click time, so a listener set later through setCallControlListener
        // still takes effect; with no listener it reports false.
        callControls.setCallControlListener(new CallControlView.CallControlListener() {
            @Override
            public boolean onCallControl(CallControlView.CallControl control) {
                return callControlListener != null && callControlListener.onCallControl(control);
            }
        });

        // Attaches a dialpad listener that was set before the view existed.
        if (dialpadListener != null) {
            dialpad.setOnSymbolSelectListener(dialpadListener);
        }
    }

    @Override
    protected void viewSetupLanguage() {
        dismissTextView.setText(LanguageStrings.getString(getContext(), R.string.message_call_dismiss));
        acceptTextView.setText(LanguageStrings.getString(getContext(), R.string.message_call_answer));
        hide.setText(LanguageStrings.getString(getContext(), R.string.dialpad_view_hide));
    }

    /**
     * Stored so that onViewCreated applies it to new views and onSaveInstanceState keeps it across
     * recreation.
     */
    public void setCallControlsConferenceMode(boolean conferenceMode) {
        this.conferenceMode = conferenceMode;

        if (callControls != null) {
            callControls.setAudioConferenceMode(conferenceMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the time at once instead of waiting for the next tick.
        if (this.timerStarted) {
            this.timeUpdate();
        }

        if (this.buttonState != null) {
            this.callControls.setCheckedButtons(this.buttonState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        state.putBoolean(KEY_AUDIO_CONFERENCE_MODE, this.conferenceMode);
    }

    @Override
    public void onPause() {
        // Snapshot taken before pausing so that onResume can restore the same checked buttons.
        this.buttonState = this.callControls.getCheckedButtons();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the tick loop; onViewCreated replays CONNECTED and starts a new one.
        this.timerStarted = false;

        super.onDestroyView();
    }

    /**
     * With forceMainThread, the status is recorded at once and the view update is posted to the
     * view's queue. Without a view it is only recorded, and onViewCreated applies it later.
     * Otherwise the update runs on the caller's thread.
     */
    public void setStatus(final CallStatus callStatus, boolean forceMainThread) {
        if (forceMainThread) {
            this.currentStatus = callStatus;

            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        setStatus(callStatus);
                    }
                });
            }
        } else {
            setStatus(callStatus);
        }
    }

    /**
     * Posts a runnable that calls timeUpdate and reposts itself every 1000 ms. A call while the
     * loop is already running does nothing, because timerStarted is already true.
     */
    private void startTimer() {
        final TextView statusView = status;
        Runnable runnable = new Runnable() {
            @Override public void run() {
                // The loop ends when timerStarted is cleared or when status no longer refers to
                // the TextView captured at start, which happens after a rebind. This keeps an old
                // loop from running beside the one started for the new view.
                if (!timerStarted || status != statusView) {
                    return;
                }

                timeUpdate();

                status.postDelayed(this, 1000);
            }
        };

        if (!this.timerStarted) {
            this.timerStarted = true;
            status.post(runnable);
        }
    }

    /**
     * Records the status and returns early without a view, since onViewCreated replays it.
     * Otherwise it sets the button layout, the visibility of controls and dialpad, the dismiss
     * label, and the control icons.
     */
    private void setStatus(final CallStatus callStatus) {
        currentStatus = callStatus;

        if (getView() == null) {
            return;
        }

        switch (callStatus) {
            case OUTGOING :
            case CONNECTED :
                showEndCallButtons();

                callControls.setVisibility(View.VISIBLE);
                dialpad.setVisibility(View.GONE);
                dismissTextView.setText(LanguageStrings.getString(getContext(), R.string.message_call_hangup));

                // OUTGOING shows the hang-up layout without a timer; only CONNECTED starts
                // counting.
                if (callStatus == CallStatus.CONNECTED) {
                    startTimer();
                }

                break;
            case INCOMING_AUDIO :
                showAudioCallButtons();

                callControls.setVisibility(View.VISIBLE);
                dialpad.setVisibility(View.GONE);
                dismissTextView.setText(LanguageStrings.getString(getContext(), R.string.message_call_dismiss));

                break;
            case INCOMING_VIDEO :
                showAllCallButtons();

                callControls.setVisibility(View.VISIBLE);
                dialpad.setVisibility(View.GONE);
                dismissTextView.setText(LanguageStrings.getString(getContext(), R.string.message_call_dismiss));

                break;
            case FINISHED :
                // Shows the final time in the big status. Clearing timerStarted makes the next
                // pending tick return without reposting.
                if (timeCallStarted != 0) {
                    setBigStatusMessage(Utils.getTimeAsString(timeCallStarted));
                }

                hideAllCallButtons();

                callControls.setVisibility(View.GONE);
                dialpad.setVisibility(View.GONE);

                timerStarted = false;
                break;
        }

        callControls.setIcons(callStatus);
    }

    public void setCallStart(long time) {
        timeCallStarted = time;
    }

    public long getCallStart() {
        return timeCallStarted;
    }

    /**
     * Swaps the call controls for the dialpad and shows a centred hang-up button plus the hide
     * button; hideDialpad reverses this.
     */
    public void showDialpad() {
        dialpad.setVisibility(View.VISIBLE);
        callControls.setVisibility(View.GONE);

        showEndHideCallButtons();
    }

    public void hideDialpad() {
        dialpad.setVisibility(View.GONE);
        callControls.setVisibility(View.VISIBLE);

        showEndCallButtons();
    }

    public void showEndHideCallButtons() {
        // Fresh params replace the left-aligned layout that the incoming-call layout gave dismiss,
        // centring it as the only action.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dismiss.setLayoutParams(params);
        dismiss.setVisibility(View.VISIBLE);
        answer.setVisibility(View.GONE);
        videoAnswer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        hide.setVisibility(View.VISIBLE);

    }

    public void showEndCallButtons() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dismiss.setLayoutParams(params);
        dismiss.setVisibility(View.VISIBLE);
        answer.setVisibility(View.GONE);
        videoAnswer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        hide.setVisibility(View.GONE);
    }

    /**
     * Places dismiss at the left edge and answer at the right edge, with the divider visible
     * between them.
     */
    public void showAudioCallButtons() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dismiss.setLayoutParams(params);
        dismiss.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        answer.setLayoutParams(params);
        answer.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);

    }

    /**
     * Builds on the audio layout, adds the video answer button, and hides the divider.
     */
    public void showAllCallButtons() {
        showAudioCallButtons();
        videoAnswer.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
    }

    public void hideAllCallButtons() {
        dismiss.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        videoAnswer.setVisibility(View.GONE);
        hide.setVisibility(View.GONE);
    }

    /**
     * Stores the peer, then fills in the avatar from the cache, the roster name and the raw peer.
     * The address line is hidden when the roster name is just the peer itself.
     */
    public void setData(String toPeer) {
        currentPeer = toPeer;

        if (getView() == null) {
            return;
        }

        ImageCache.loadAvatarFromCache(getContext(), toPeer, avatar);

        String title = ProntoService.getService().getRosterNameByPeer(toPeer);
        titleTextView.setText(title);
        jidTextView.setText(toPeer);

        if (title.equals(toPeer)) {
            jidTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the message and posts the text change to the view's queue, so callers need not be on
     * the main thread.
     */
    public void setStatusMessage(final CharSequence statusMessage) {
        currentMessage = statusMessage;

        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    status.setText(statusMessage);
                }
            });
        }
    }

    protected void timeUpdate() {
        setStatusMessage(Utils.getTimeAsString(this.timeCallStarted));
    }

    /**
     * The posted runnable reads the field rather than the argument, so when several calls are
     * queued each run shows the latest value.
     */
    public void setBigStatusMessage(final CharSequence statusMessage) {
        currentBigStatusMessage = statusMessage;

        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    bigStatus.setText(currentBigStatusMessage);
                }
            });
        }
    }

    /**
     * Moves the screen to FINISHED before notifying the listener.
     */
    @OnClick(R.id.dismiss)
    public void onCallEndInvoked() {
        setStatus(CallStatus.FINISHED);

        if (callListener != null) {
            callListener.hang();
        }
    }

    @OnClick(R.id.answer)
    public void onCallPickupInvoked() {
        setStatus(CallStatus.CONNECTED);

        if (callListener != null) {
            callListener.pickUp();
        }
    }

    @OnClick(R.id.video_answer)
    public void onVideoCallPickupInvoked() {
        setStatus(CallStatus.CONNECTED);

        if (callListener != null) {
            callListener.pickUpVideo();
        }
    }

    @OnClick(R.id.hide)
    public void onHideClick() {
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    /**
     * Delivered on the main thread; marks the speaker control active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableSpeaker(EnableSpeakerEvent event) {
        callControls.setActiveButton(CallControlView.CallControl.SPEAKER, true);
    }

    /**
     * Both updates are posted in order, so FINISHED is applied before the disconnected message
     * replaces the status line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCall(CallFinishEvent event) {
        setStatus(CallStatus.FINISHED, true);
        setStatusMessage(LanguageStrings.getString(getContext(), R.string.call_action_disconnected));
    }
}
