/*
 * Runs the screen for the SIP module's current call. It takes over the call agent's callbacks,
 * shows every call screen in one fragment container, plays a ringtone and vibration while ringing,
 * and builds an AudioStack once the call is answered and microphone permission is granted. Agent
 * callbacks, user actions from CallFragment, EventBus events and permission results all meet in
 * the state field (ringing, in call, finished). That field decides whether hanging up rejects or
 * hangs up, whether pick-up answers, and whether the ongoing notification is shown or cancelled.
 * Inviting a peer turns the call into an MCU session for video or a conference for audio.
 */
package com.dalnono.pronto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.CallAgentCallState;
import cc.yarr.prontocore.voip.CallAgentListener;
import cc.yarr.prontocore.voip.CallAgentParticipant;
import cc.yarr.prontocore.voip.Conference;
import cc.yarr.prontocore.voip.ConferenceListener;
import cc.yarr.prontocore.voip.MCUAgent;
import cc.yarr.prontocore.voip.MCUAgentListener;

import com.dalnono.pronto.event.CallFinishEvent;
import com.dalnono.pronto.event.ConferenceParticipantsEvent;
import com.dalnono.pronto.event.EnableSpeakerEvent;
import com.dalnono.pronto.event.FrameReceiveEvent;
import com.dalnono.pronto.event.MuteSoundEvent;
import com.dalnono.pronto.event.PlaySoundEvent;
import com.dalnono.pronto.event.StartVibrateEvent;
import com.dalnono.pronto.event.StopVibrateEvent;
import com.dalnono.pronto.fragment.call.AbstractCallFragment;
import com.dalnono.pronto.fragment.call.CallControlListener;
import com.dalnono.pronto.fragment.call.CallFragment;
import com.dalnono.pronto.fragment.call.CallListener;
import com.dalnono.pronto.fragment.call.ConferenceAddFragment;
import com.dalnono.pronto.fragment.call.ConferenceParticipantsFragment;
import com.dalnono.pronto.fragment.call.HideListener;
import com.dalnono.pronto.fragment.call.VideoChatFragment;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.model.GroupCall;
import com.dalnono.pronto.receivers.SoundReceiver;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.ui.activity.MainActivity;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Preferences;
import com.dalnono.pronto.util.SoundChangeObserver;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.util.sip.AudioStack;
import com.dalnono.pronto.view.CallControlView;
import com.dalnono.pronto.view.DialpadView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements CallListener for the fragment's answer and hang-up actions, and AudioStack.Listener
 * to receive captured microphone chunks, which onAudioFragment sends on the current call.
 */
public class CallActivity extends AppCompatActivity
        implements CallListener, AudioStack.Listener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Markers for the type field: initUi picks one from the call's direction, and playRingtone and
     * updateNotification branch on it.
     */
    public static final int CALL_TYPE_OUTGOING = 81234;
    public static final int CALL_TYPE_INCOMING = 20123;
    /**
     * Intent boolean: when true and the SIP module still reports an active call, initUi skips
     * dialing and reattaches the call's existing AudioStack instead of waiting for an answer.
     */
    public static final String EXTRA_DIALOG_RESUME = "dialogResume";
    /**
     * Intent boolean read in both onCreate and onNewIntent; when true, pickUp runs immediately.
     */
    public static final String EXTRA_RESPONSE = "response";
    /**
     * One id serves notify, cancel and the id query of every notification action URI, and it is
     * stored in Preferences, so a single call notification is replaced each time rather than
     * stacked.
     */
    public static final int AUDIO_CALL_NOTIFICATION_ID = 123;

    /**
     * Request codes let onRequestPermissionsResult tell the microphone request, which is required,
     * from the camera request, which is optional.
     */
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;

    private static final int STATE_RINGING = 0; // Dialing or ringing
    private static final int STATE_IN_CALL = 1;
    private static final int STATE_FINISHED = 2;

    /**
     * Created in initUi through createCallFragment, so it is null until then; listeners that can
     * fire earlier have to check it.
     */
    private CallFragment callFragment;

    /**
     * Stays outgoing until initUi derives the real direction from the call.
     */
    private int type = CALL_TYPE_OUTGOING;
    /**
     * Either built by startAudio or taken from the call when a dialog is resumed; startAudio only
     * builds a new stack while this is null.
     */
    private AudioStack audio;

    /**
     * Non-null only between playRingtone and stopRingtone, which releases it and clears the
     * reference.
     */
    private MediaPlayer player;
    /**
     * Read by hang, pickUp, pickUpVideo and updateNotification; the agent callbacks and
     * delayedFinish move it to finished, the finish callbacks doing so while holding
     * sendVideoLock.
     */
    private int state = STATE_RINGING;
    private SoundChangeObserver soundObserver;
    private PowerManager.WakeLock wakeLock;
    private SoundReceiver soundReceiver;
    /**
     * Set by hang so that onCallFinished does not send a second hangup for a call this side
     * already ended.
     */
    private boolean selfHangup = false;
    private boolean resumeDialog;
    /**
     * Volatile because setHold changes it on the caller's thread while the completion listeners
     * may correct it from the agent's callback thread.
     */
    private volatile boolean hold = false;
    /**
     * Passed to CallFragment, which calls it to close its dialpad.
     */
    protected HideListener hideListener = new HideListener() {
        @Override
        public void onHide() {
            callFragment.hideDialpad();
        }
    };
    /**
     * Each dialpad symbol goes out as DTMF on the current call's agent; a press with no current
     * call is ignored.
     */
    protected DialpadView.OnSymbolSelectListener dialpadListener = new DialpadView.OnSymbolSelectListener() {
        @Override
        public void onSelected(String symbol) {
            Call call = getCurrentCall();
            if (call != null) {
                call.getCallAgent().sendDTMF(symbol);
            }
        }
    };
    /**
     * System.nanoTime of the first answer, 0 while unanswered. Whichever of onCallAnswered, pickUp
     * or pickUpVideo runs first sets it, and later calls keep that value, so the call timer does
     * not restart.
     */
    protected long timeCallStarted;
    /**
     * Non-null while the vibration pattern runs; startVibrate checks it so a second start does not
     * restart the pattern.
     */
    private Vibrator vibrator;
    /**
     * The voice-call volume before onCreate raised it to the maximum; onDestroy writes it back.
     */
    private int savedVoiceCallVolume;

    /**
     * Returns the monitor that the finish callbacks hold while they set state to finished and
     * notify the SIP module.
     */
    public Object getSendVideoLock() {
        return sendVideoLock;
    }

    private final Object sendVideoLock = new Object();

    public boolean isHold() {
        return hold;
    }

    /**
     * Returns the requested value at once, before the agent confirms it; with no current call
     * nothing changes and the current flag is returned. The hold or resume listener later confirms
     * the flag or, on error, reverts both the flag and the HOLD control.
     */
    public boolean setHold(boolean hold) {
        Call call = getCurrentCall();
        if (call == null) {
            return this.hold;
        }

        if (hold) {
            call.getCallAgent().hold(onHoldCompletionListener);
        } else {
            call.getCallAgent().resume(onResumeCompletionListener);
        }
        this.hold = hold;

        return hold;
    }

    /**
     * On a failed hold the call stays active, so the HOLD control is switched back off to match
     * it.
     */
    private final CompletionListener onHoldCompletionListener = new CompletionListener() {
        @Override
        public void onSuccess() {
            hold = true;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            callFragment.setCallControlActive(CallControlView.CallControl.HOLD, false);
            hold = false;
        }
    };
    /**
     * On a failed resume the call stays held, so the HOLD control is switched back on.
     */
    private final CompletionListener onResumeCompletionListener = new CompletionListener() {
        @Override
        public void onSuccess() {
            hold = false;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            callFragment.setCallControlActive(CallControlView.CallControl.HOLD, true);
            hold = true;
        }
    };
    /**
     * Installed on the underlying CallAgent once an MCUAgent wraps a video call. From then on
     * media arrives through mcuAgentListener, so this listener only marks the call finished and
     * tells the SIP module.
     */
    private final CallAgentListener simpleCallAgentListener = new CallAgentListener() {
        @Override
        public void onCallAnswered() { }

        @Override
        public void onCallFinished() {
            synchronized (sendVideoLock) {
                state = STATE_FINISHED;
                getService().getSipModule().finishCall();
            }
        }

        @Override
        public void onCallRejected() { }

        @Override
        public void onCallException(int errorCode, String errorMessage) {
            synchronized (sendVideoLock) {
                state = STATE_FINISHED;
                getService().getSipModule().finishCall();
            }
        }

        @Override
        public void onCallRemoteTransformed() { }

        @Override
        public void onParticipantsInfo(final CallAgentParticipant[] participantsInfo) { }

        @Override
        public void onPCMDataReceived(byte[] data) { }

        @Override
        public void onYUVDataReceived(byte[] data, int width, int height) { }
    };
    /**
     * Main listener for a one-to-one or conference call. It drives the status shown by
     * CallFragment, the state field, the notification and the audio start, and forwards received
     * media.
     */
    private final CallAgentListener callAgentListener = new CallAgentListener() {
        @Override
        public void onCallAnswered() {
            Timber.d("[CALL] Call answered");
            updateNotification();
            // Keeps an earlier stamp from pickUp, so an answer this side started is timed from the
            // tap rather than from the agent's confirmation.
            if (timeCallStarted == 0) {
                timeCallStarted = System.nanoTime();
            }

            callFragment.setStatusMessage(LanguageStrings.getString(CallActivity.this, R.string.call_action_in_call));
            callFragment.setStatus(CallFragment.CallStatus.CONNECTED, true);
            callFragment.setCallStart(timeCallStarted);
            state = STATE_IN_CALL;

            getService().getSipModule().inCall();

            // Stops the ringtone and builds the AudioStack, but only if microphone permission has
            // already been granted; otherwise the permission result starts it later.
            requestStartAudio();
            Call call = getCurrentCall();
            if (call == null) {
                throw new NullPointerException("Null current call on answered");
            }

            if (call.getType() == Call.Type.VIDEO) {
                // runOnUiThread runs the task at once on the main thread or posts it there from
                // any other thread, because fragment transactions need the main thread.
                runOnUiThread(videoCallFragmentTask);
            }
        }

        @Override
        public void onCallFinished() {
            synchronized (sendVideoLock) {
                Call call = getCurrentCall();
                Timber.d("[CALL] Call finished. Disconnected from call with %s", call != null ? call.getPeer() : "");
                state = STATE_FINISHED;
                // A remote hang-up still needs the local agent hung up; after hang() selfHangup is
                // true and the agent was already told.
                if (!selfHangup && call != null && call.getCallAgent() != null) {
                    call.getCallAgent().hangup();
                }

                getService().getSipModule().finishCall();
            }
        }

        @Override
        public void onCallRejected() {
            Timber.d("[CALL] Call rejected");
            updateNotification();
            callFragment.setStatus(CallFragment.CallStatus.FINISHED, true);
            callFragment.setStatusMessage(LanguageStrings.getString(CallActivity.this, R.string.call_action_rejected));
            getService().getSipModule().finishCall();
        }

        @Override
        public void onCallException(int errorCode, String errorMessage) {
            Timber.e("[CALL] Call failed. Disconnected from call with %s", errorMessage);
            // onCreate sets this listener before initUi creates callFragment, so an exception
            // reported in between finds it null.
            if (callFragment != null) {
                callFragment.setStatus(CallFragment.CallStatus.FINISHED, true);
                callFragment.setStatusMessage(errorMessage);
            }
            updateNotification();
            getService().getSipModule().finishCall();
            // Unlike the other paths, this one closes the screen itself after a short delay,
            // leaving the error message visible until then.
            delayedFinish();
        }

        @Override
        public void onCallRemoteTransformed() { }

        @Override
        public void onParticipantsInfo(final CallAgentParticipant[] participants) {
            // Keeps the first nanoTime at which each peer was reported. Repeated reports replace
            // that peer's participant entry but keep its join time; for example, peer A seen at t1
            // and again at t2 keeps t1.
            synchronized (participantsLock) {
                for (CallAgentParticipant participant : participants) {
                    String peer = participant.peer;
                    Long timestamp = participantsData.timeStartMap.get(peer);
                    if (timestamp == null) {
                        timestamp = System.nanoTime();
                        participantsData.timeStartMap.put(peer, timestamp);
                    }
                    participantsData.participantMap.put(peer, participant);
                }
            }

            // The whole reported array is posted, not only peers that are new.
            ConferenceParticipantsEvent event = new ConferenceParticipantsEvent(participants);
            getService().getEventBus().post(event);
        }

        @Override
        public void onPCMDataReceived(byte[] data) {
            // Audio that arrives before startAudio has built a stack is dropped.
            if (audio != null) {
                audio.playAudio(data);
            }
        }

        @Override
        public void onYUVDataReceived(final byte[] yuv, final int width, final int height) {
            // Frames are not drawn here; the video fragment is expected to render them from
            // FrameReceiveEvent.
            getService().getEventBus().post(new FrameReceiveEvent(yuv, width, height));
        }
    };
    /**
     * Listener, that listens all events from active conference mcuAgent
     */
    private final MCUAgentListener mcuAgentListener = new MCUAgentListener() {
        // Same media routing as callAgentListener, used once a video call has been handed to an
        // MCUAgent.
        @Override
        public void onPCMDataReceived(byte[] data) {
            if (audio != null) {
                audio.playAudio(data);
            }
        }

        @Override
        public void onYUVDataReceived(final byte[] yuv, final int width, final int height) {
            getService().getEventBus().post(new FrameReceiveEvent(yuv, width, height));
        }

    };
    /**
     * The result tells CallFragment whether the control should appear active. MUTE and SPEAKER
     * report the state AudioStack toggled to, HOLD the requested hold, and unknown controls false.
     */
    protected CallControlListener callControlListener = new CallControlListener() {
        @Override
        public boolean onCallControl(CallControlView.CallControl control) {
            boolean result = true;
            switch (control) {
                case MUTE:
                    result = audio.toggleMute(CallActivity.this);
                    break;
                case SPEAKER:
                    result = audio.toggleSpeakers(CallActivity.this);
                    break;
                case HOLD:
                    result = setHold(!hold);
                    break;
                case VIDEO:
                    // Without camera permission a request is raised instead, and
                    // onRequestPermissionsResult calls switchToVideoMode once it is granted.
                    if (hasCameraPermission()) {
                        switchToVideoMode();
                    }
                    break;
                case CHAT:
                    break;
                case PARTICIPANTS:
                    long callStartTimestamp = callFragment.getCallStart();
                    showFragment(ConferenceParticipantsFragment.newInstance(callStartTimestamp));
                    break;
                case ADD_PEOPLE:
                    showFragment(ConferenceAddFragment.newInstance());
                    break;
                case KEYPAD:
                    callFragment.showDialpad();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };
    /**
     * Passes the running call's start time so the video screen continues the same timer.
     */
    private final Runnable videoCallFragmentTask = new Runnable() {
        @Override
        public void run() {
            long callStartTimestamp = callFragment.getCallStart();
            showFragment(VideoChatFragment.newInstance(callStartTimestamp));
        }
    };
    /**
     * Only logs; it is the default conference listener and is installed again after a conference
     * built by inviteParticipant finishes initializing.
     */
    private final ConferenceListener conferenceListener = new ConferenceListener() {
        @Override
        public void onInitializationCompleted() {
            Timber.d("Conference initialization complete");
        }

        @Override
        public void onInitializationFailed(int errorCode, String errorMessage) {
            Timber.d("Conference onInitializationFailed: %s", errorMessage);
        }

        @Override
        public void onFinished() {
            Timber.d("Conference finished");
        }
    };
    /**
     * startAudio needs both flags. The permission result and the answer can come in either order,
     * and whichever arrives second builds the stack.
     */
    private volatile boolean audioPermissionGranted = false;
    private volatile boolean requested = false;
    /**
     * At most one worker thread with an unbounded queue, so dial requests run one at a time, in
     * order and off the main thread; with core size 0 and no keep-alive, the thread ends as soon
     * as it is idle.
     */
    private final Executor branchCallExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Posted when the SIP module ends the call; stopping recording here releases the microphone
     * before the screen closes after the delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCall(CallFinishEvent event) {
        stopRingtone();
        if (audio != null) {
            audio.stopRecording(this);
        }
        delayedFinish();
    }

    /**
     * transform upgrades the running call asynchronously. The video screen is shown only on
     * success; on error the call stays in audio and only a log line is written.
     */
    private void switchToVideoMode() {
        Call call = getCurrentCall();
        if (call != null) {
            CallAgent agent = call.getCallAgent();

            agent.transform(new CompletionListener() {
                @Override
                public void onSuccess() {
                    Timber.d("Transforming to video mode OK");
                    runOnUiThread(videoCallFragmentTask);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Timber.e("Failed to transform current call: %s (code: %d)", errorMessage, errorCode);
                }
            });
        }
    }

    public ProntoService getService() {
        return ProntoService.getService();
    }

    /**
     * Every call-related method reads the call again from the SIP module, so this may return null
     * once the module has finished it.
     */
    @Nullable
    private Call getCurrentCall() {
        return getService().getSipModule().getCurrentCall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowProperties();

        // Read before the volume is raised below, so onDestroy restores the user's own level.
        savedVoiceCallVolume = Utils.getCurrentVoiceCallVolume(this);
        Call call = getCurrentCall();

        // Without a call there is nothing to show, so the SIP module is told to finish and the
        // screen closes before any listener or receiver is registered.
        if (null == call) {
            Timber.e("Current call is NULL");
            getService().getSipModule().finishCall();
            finish();
            return;
        }

        if (call.getType() == null) {
            throw new RuntimeException("Call type must not be null");
        }

        resumeDialog = getIntent().getBooleanExtra(EXTRA_DIALOG_RESUME, false);
        // Call audio is raised to the stream's maximum for as long as this screen lives.
        int volume = Utils.getMaxVoiceCallVolume(this);
        Utils.setVoiceCallVolume(this, volume);

        // Built only for the log, for example "New incoming video conference call".
        String desc = "";
        desc += resumeDialog ? "Resumed " : "New ";
        desc += call.getDirection() == Call.Direction.INCOMING ? "incoming " : "outgoing ";
        desc += call.getType() == Call.Type.AUDIO ? "audio " : "video ";
        desc += call.isGroup() ? "conference call" : "1-1 call";
        Timber.d(desc);

        if (call instanceof GroupCall) {
            GroupCall groupCall = (GroupCall) call;
            groupCall.getConference().setListener(conferenceListener);
        }

        // Needed for the @Subscribe handlers below; onDestroy unregisters it.
        getService().getEventBus().register(this);
        // From here on this screen receives the agent's answer, finish, rejection and media
        // callbacks.
        call.getCallAgent().setListener(callAgentListener);
        soundObserver = new SoundChangeObserver(this, new Handler());

        soundReceiver = new SoundReceiver();

        // Ringer-mode changes go to SoundReceiver while the screen lives.
        IntentFilter ringerFilter = new IntentFilter();
        ringerFilter.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(soundReceiver, ringerFilter);

        // A call that ended before the screen opened still builds its UI below, then closes after
        // 1000 ms.
        if (call.getCallAgent().getState() == CallAgentCallState.Finished) {
            getService().getSipModule().finishCall();
            delayedFinish(1000);
        }

        initUi(call);
        checkRecordAudioPermission();
        if (call.getType() == Call.Type.VIDEO) {
            // The return value is ignored; the call only raises the camera prompt early.
            hasCameraPermission(); // Request granted later
        }

        updateNotification();

        // Turns the screen off while the phone is held to the ear.
        initProximitySensor();

        // Lets an "answer" intent pick up the call as soon as the screen exists.
        if (getIntent().getBooleanExtra(EXTRA_RESPONSE, false)) {
            pickUp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service's foreground mode follows this screen's visibility, switched on in onResume
        // and off in onPause.
        getService().setForegroundMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getService().setForegroundMode(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_RESPONSE, false)) {
            pickUp();
        }
    }

    /**
     * Method initializes proximity sensor to switch off display on near positioning a sensor.
     */
    @SuppressLint("InlinedApi")
    private void initProximitySensor() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Released in onDestroy; acquired only if not already held, so a second acquire never
        // stacks.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity");
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void setWindowProperties() {
        // Lets the call screen show over the lock screen, wake the display and keep it on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void initUi(Call call) {
        // A single container built in code, with the id R.id.dialpad_view; every fragment is
        // placed into it, and onBackPressed looks fragments up by that id.
        FrameLayout fragmentContainer = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentContainer.setLayoutParams(params);
        fragmentContainer.setId(R.id.dialpad_view);
        setContentView(fragmentContainer);

        createCallFragment();

        // Any direction other than incoming counts as outgoing; a null call falls to incoming.
        type = call != null && call.getDirection() != Call.Direction.INCOMING
                ? CALL_TYPE_OUTGOING
                : CALL_TYPE_INCOMING;

        // The ringtone plays only while the SIP module reports a ringing call, so a resumed dialog
        // stays silent.
        if (getService().getSipModule().isRingCall()) {
            playRingtone(type);
        }

        Call.Type callType = call.getType();
        switch (type) {
            case CALL_TYPE_INCOMING:
                callFragment.setStatus(callType == Call.Type.VIDEO ? CallFragment.CallStatus.INCOMING_VIDEO : CallFragment.CallStatus.INCOMING_AUDIO, false);
                break;
            case CALL_TYPE_OUTGOING:
                callFragment.setStatusMessage(LanguageStrings.getString(this, R.string.call_action_connecting));
                callFragment.setStatus(CallFragment.CallStatus.OUTGOING, false);
                // Outgoing calls are dialed here, except when an already active dialog is being
                // resumed.
                if (!(resumeDialog && getService().getSipModule().isActiveCall())) {
                    branchCall();
                }
                break;

            default:
                break;
        }

        // A resumed active call skips ringing: it is marked in call and reuses the AudioStack
        // already attached to the call, so startAudio will not build a second one.
        if (resumeDialog && getService().getSipModule().isActiveCall()) {
            state = STATE_IN_CALL;
            if (call != null && call.getAudio() != null) {
                this.audio = call.getAudio();
                callFragment.setStatus(CallFragment.CallStatus.CONNECTED, false);
            } else {
                Timber.e("No active audio for resume active dialog");
            }
        }

        String s = call != null ? call.getPeer() : "";
        callFragment.setData(s);
    }

    /**
     * Sets every listener and the current start time before the fragment is shown, and uses
     * conference controls when the call is a group call.
     */
    private void createCallFragment() {
        callFragment = new CallFragment();
        Call call = getCurrentCall();
        callFragment.setCallControlsConferenceMode(call != null && call.isGroup());
        callFragment.setCallListener(this);
        callFragment.setCallControlListener(callControlListener);
        callFragment.setCallStart(timeCallStarted);
        callFragment.setDialpadListener(dialpadListener);
        callFragment.setHideListener(hideListener);
        showFragment(callFragment);
    }

    public void unsubscribeFromService(Fragment subscriber) {
        if (isSubscriptionAllowed(subscriber)) {
            ProntoApplication application = (ProntoApplication) getApplication();
            application.unsubscribeFromService(subscriber);
        }
    }

    /**
     * Pops every back-stack entry before showing the new fragment, so Back from it finishes the
     * activity.
     */
    public void clearStackAndShowFragment(AbstractCallFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment);
    }

    public void clearStackAndShowFragments(AbstractCallFragment... fragments) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        for (AbstractCallFragment fragment : fragments) {
            showFragment(fragment);
        }
    }

    /**
     * Each screen replaces the container's content and adds a back-stack entry.
     * commitAllowingStateLoss lets this run from callbacks after the activity state has been
     * saved, where commit would throw.
     */
    public void showFragment(AbstractCallFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.dialpad_view, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate();
    }

    private boolean isSubscriptionAllowed(Object subscriber) {
        return Utils.hasSubscribeAnnotatedMethods(subscriber);
    }

    public void subscribeToService(Fragment subscriber) {
        if (isSubscriptionAllowed(subscriber)) {
            ProntoApplication application = (ProntoApplication) getApplication();
            application.subscribeToService(subscriber);
        }
    }

    /**
     * Incoming calls ring on the ring stream and watch system settings through soundObserver.
     * Outgoing calls play the ringback tone on the voice stream in normal mode with the
     * speakerphone off. Any other type throws.
     */
    private void playRingtone(int type) {
        AssetFileDescriptor afd;
        int streamID;

        switch (type) {
            case CALL_TYPE_INCOMING:
                getApplicationContext().getContentResolver()
                        .registerContentObserver(Settings.System.CONTENT_URI, true, soundObserver);
                afd = getResources().openRawResourceFd(R.raw.incoming_call);
                streamID = AudioManager.STREAM_RING;
                break;
            case CALL_TYPE_OUTGOING:
                afd = getResources().openRawResourceFd(R.raw.outgoing_call);
                streamID = AudioManager.STREAM_VOICE_CALL;
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_NORMAL);
                am.setSpeakerphoneOn(false);
                break;
            default:
                throw new IllegalArgumentException("Unknown call type: " + type);
        }

        // Hardware volume keys now adjust the stream this tone plays on.
        setVolumeControlStream(streamID);
        player = new MediaPlayer();
        player.setAudioStreamType(streamID);

        // The descriptor is closed in both outcomes; a failed prepare only prints its stack trace.
        try {
            player.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength()
            );
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An incoming ring loops only when device sound is enabled; the outgoing ringback always
        // loops. Vibration is tried in either case.
        if (type == CALL_TYPE_INCOMING && Utils.isDeviceSoundEnabled(this)
                || type == CALL_TYPE_OUTGOING) {
            player.setLooping(true);
            player.start();
        }

        startVibrate();
    }

    private void startVibrate() {
        Call call = getCurrentCall();
        // Vibration is only for incoming calls that the device allows to vibrate, and never
        // restarts while the vibrator field is set.
        if (vibrator == null
                && call.getDirection() == Call.Direction.INCOMING
                && Utils.isDeviceVibrationAllowed(this)) {

            final long[] pattern = {
                    0,  // start immediately
                    1000,  // vibration
                    1000  // pause
            };

            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 0 loops the whole pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms,
            // and again until stopVibrate cancels it.
            vibrator.vibrate(pattern, 0);
        }
    }

    private void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Restarts the ringtone, if one exists and is not playing; IllegalStateException from a player
     * in the wrong state is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaySoundEvent(PlaySoundEvent e) {
        try {
            if (player != null && !player.isPlaying()) {
                player.setLooping(true);
                player.start();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteSoundEvent(MuteSoundEvent e) {
        Call call = getCurrentCall();

        // The outgoing ringback is never muted. A stopped MediaPlayer must be prepared again
        // before start, so preparing here lets a later PlaySoundEvent resume the tone.
        if ((call == null
                || call.getDirection() != Call.Direction.OUTGOING)
                && player != null
                && player.isPlaying()) {
            player.stop();
            try {
                player.prepare();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Vibration restarts only while the SIP module still reports a ringing call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartVibrateEvent(StartVibrateEvent e) {
        if (getService().getSipModule().isRingCall()) {
            startVibrate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopVibrateEvent(StopVibrateEvent e) {
        stopVibrate();
    }

    /**
     * When the permission is not yet granted, the request continues in onRequestPermissionsResult,
     * which sets the flag and starts audio.
     */
    private void checkRecordAudioPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            audioPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when the camera is already granted; otherwise it starts the permission
     * request and returns false, and the grant later leads to switchToVideoMode.
     */
    private boolean hasCameraPermission() {
        boolean result = true;

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            result = false;
        }
        return result;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers empty results
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A granted microphone starts audio, which still waits for requested; a granted camera
            // switches the call to video.
            switch (requestCode) {
                case RECORD_AUDIO_PERMISSION_REQUEST_CODE:
                    audioPermissionGranted = true;
                    this.startAudio();
                    break;
                case CAMERA_PERMISSION_REQUEST_CODE:
                    switchToVideoMode();
                    break;
            }
        } else {
            // The call cannot continue without the microphone, so the screen closes; a denied
            // camera leaves the call in audio.
            switch (requestCode) {
                case RECORD_AUDIO_PERMISSION_REQUEST_CODE:
                    finish();
                    break;
                case CAMERA_PERMISSION_REQUEST_CODE:
                    break;
            }
        }
    }

    /**
     * Marks the call as wanting audio, stops ringing and moves volume keys to the voice stream;
     * startAudio then builds the stack only if permission is already granted.
     */
    public void requestStartAudio() {
        requested = true;
        stopRingtone();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        this.startAudio();
    }

    public void startAudio() {
        Call call = getCurrentCall();
        // Runs at most once per null audio: the second of permission and request triggers it, and
        // a repeated call does nothing once the stack exists.
        if (audioPermissionGranted && requested && audio == null) {
            try {
                audio = new AudioStack();
                audio.setListener(this);
                audio.startRecording(this);
                // On tablets the speaker is switched on and an EnableSpeakerEvent is posted so
                // listeners can show that state.
                if (UiUtils.isTablet(this)) {
                    audio.enableSpeaker(this);
                    getService().getEventBus().post(new EnableSpeakerEvent());
                }
                call.setAudio(audio);
            } catch (Exception e) {
                Timber.e(e, "Failed to start audio stack, terminating.");
                finish();
            }
        }
    }

    public void stopAudio() {
        if (audio != null) {
            audio.stopRecording(this);
        }
    }

    /**
     * Dials on the executor thread: agent.call for audio calls, agent.videoCall for any other
     * type.
     */
    public void branchCall() {
        branchCallExecutor.execute(new Runnable() {
            public void run() {
                Call call = getCurrentCall();
                if (call != null) {
                    Call.Type type = call.getType();
                    CallAgent agent = call.getCallAgent();
                    if (type == Call.Type.AUDIO) {
                        agent.call();
                    } else {
                        agent.videoCall();
                    }
                }
            }
        });
    }

    /**
     * Per-peer data for the participants screen: the latest reported participant, and the nanoTime
     * it was first seen.
     */
    public static class Participants {

        public final Map<String, CallAgentParticipant> participantMap = new HashMap<>();
        public final Map<String, Long> timeStartMap = new HashMap<>();

    }

    private final Object participantsLock = new Object();
    private final Participants participantsData = new Participants();

    /**
     * Returns the same shared instance that onParticipantsInfo fills under participantsLock, not a
     * copy.
     */
    public Participants getParticipantsData() {
        synchronized (participantsLock) {
            return participantsData;
        }
    }

    @Override
    public void hang() {
        Call call = getCurrentCall();
        updateNotification();
        // An answered call is hung up, and selfHangup stops onCallFinished from hanging it up
        // again.
        if (state == STATE_IN_CALL) {
            Timber.d("Dialog hangup");
            selfHangup = true;
            call.getCallAgent().hangup();
        }
        // A call that is still dialing or ringing is rejected as busy here (486) instead of hung up.
        if (state == STATE_RINGING) {
            call.getCallAgent().reject(SipModule.RESPONSE_BUSY_HERE);
        }
    }

    @Override
    public void pickUp() {
        // Answers only while ringing; answer(false) picks up without video, and the state change
        // makes a repeat call skip this block.
        if (state == STATE_RINGING) {
            state = STATE_IN_CALL;
            Call call = getCurrentCall();
            call.getCallAgent().answer(false);
            getService().getSipModule().inCall();
            requestStartAudio();
            // The screen's own Answer has set this already; the notification's has not.
            callFragment.setStatus(CallFragment.CallStatus.CONNECTED, true);
        }

        if (timeCallStarted == 0) {
            timeCallStarted = System.nanoTime();
        }

        // Runs even when the call was already answered, so the fragment always shows the kept
        // start time and the notification drops its Answer action.
        callFragment.setCallStart(timeCallStarted);
        updateNotification();
    }

    @Override
    public void pickUpVideo() {
        // Answers with video while ringing; the video screen is shown only for a video call.
        if (state == STATE_RINGING) {
            state = STATE_IN_CALL;
            Call call = getCurrentCall();
            call.getCallAgent().answer(true);
            getService().getSipModule().inCall();
            requestStartAudio();

            if (call.getType() == Call.Type.VIDEO) {
                runOnUiThread(videoCallFragmentTask);
            }
        }

        if (timeCallStarted == 0) {
            timeCallStarted = System.nanoTime();
        }

        callFragment.setCallStart(timeCallStarted);
        updateNotification();
    }

    /**
     * Safe to call repeatedly: it releases the player once, clears the field and always stops
     * vibration. A stop on a player in the wrong state is only printed.
     */
    public void stopRingtone() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            player.release();
            player = null;
        }
        stopVibrate();
    }

    /**
     * The top fragment may consume Back. Otherwise one entry is popped, and with only one entry
     * left (for example, just CallFragment) the activity finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.dialpad_view);
        // Pending transactions are run so the back-stack count below includes them.
        manager.executePendingTransactions();
        AbstractCallFragment baseFragment = (AbstractCallFragment) fragment;
        boolean allowPopBack = baseFragment.onBackPressed();
        if (allowPopBack) {
            if (manager.getBackStackEntryCount() > 1) {
                manager.popBackStack();
            } else {
                finish();
            }
        }
    }

    /**
     * A participant without a peer address cannot be invited and is only logged; otherwise the
     * controls switch to conference mode before the invite.
     */
    public void notifyParticipantSelected(String name, String peer) {
        if (TextUtils.isEmpty(peer)) {
            String prefix = LanguageStrings.getString(this, R.string.error_cant_add_participant);
            String message = String.format("%s \"%s\"", prefix, name);
            Timber.e(message);
        } else {
            Timber.d("Inviting peer: %s (%s)", peer, name);
            callFragment.setCallControlsConferenceMode(true);
            inviteParticipant(peer);
        }
    }

    /**
     * Returns null unless the current call is a GroupCall.
     */
    public Conference getConference() {
        Call call = getCurrentCall();
        Conference conference = null;
        if (call instanceof GroupCall) {
            GroupCall groupCall = (GroupCall) call;
            conference = groupCall.getConference();
        }

        return conference;
    }

    /**
     * Method invites a peer to active audio/video call or conference
     *
     * @param peer A URI string
     */
    private void inviteParticipant(final String peer) {
        Call call = getCurrentCall();
        Conference conference = getConference();

        if (call != null) {
            if (call.getType() == Call.Type.VIDEO) {
                // The first invite wraps the call's agent in an MCUAgent, moves media to
                // mcuAgentListener and leaves only finish handling on the agent; later invites
                // reuse that MCUAgent.
                if (call.getMCUAgent() == null) {
                    MCUAgent mcuAgent = MCUAgent.makeFrom(call.getCallAgent());
                    mcuAgent.setListener(mcuAgentListener);
                    call.setMCUAgent(mcuAgent);
                    call.getCallAgent().setListener(simpleCallAgentListener);
                    mcuAgent.invite(peer);
                } else {
                    call.getMCUAgent().invite(peer);
                }
            } else {
                // An audio call without a conference is converted first; a call that already has a
                // conference just invites the peer.
                if (conference == null) {
                    Timber.d("Creating conference from active call");
                    // Detach the call and stop recording, then build a conference from it and invite the peer.
                    call.getCallAgent().setListener(null);
                    // The conference is built only after the recorder reports that it has released
                    // the microphone.
                    audio.stopRecording(this, new AudioStack.ReleaseListener() {
                        @Override
                        public void onRelease() {
                            Timber.d("Strop recording");
                            CallAgent agent = getCurrentCall().getCallAgent();
                            GroupCall call = getService().getSipModule().createConference(agent);
                            final Conference newConference = call.getConference();

                            newConference.setListener(new ConferenceListener() {

                                @Override
                                public void onInitializationCompleted() {
                                    Timber.d("Conference successfully created");
                                    // With the conference ready, the normal listeners are
                                    // reattached and audio is cleared, so startAudio builds a
                                    // fresh stack (permission and request are still set) before
                                    // the peer is invited.
                                    call.getCallAgent().setListener(callAgentListener);
                                    call.getConference().setListener(conferenceListener);
                                    audio = null;
                                    startAudio();
                                    newConference.invite(peer);
                                }

                                @Override
                                public void onInitializationFailed(int errorCode, String errorMessage) {
                                    Timber.e("Error initializing conference: %s (code %d)", errorMessage, errorCode);
                                }

                                @Override
                                public void onFinished() {
                                    Timber.d("Conference finished");
                                }
                            });
                            Timber.d("Starting a new conference");
                            // start begins initialization; the invite happens in
                            // onInitializationCompleted above.
                            newConference.start();
                        }
                    });
                } else {
                    Timber.d("Adding %s to a group conference", peer);
                    conference.invite(peer);
                }
            }
        }
    }

    /**
     * Microphone chunks from AudioStack go to the current call; with no call they are dropped.
     */
    @Override
    public void onAudioFragment(byte[] data, int size) {
        Call call = getCurrentCall();
        if (call != null) {
            call.sendAudio(data, size);
        }
    }

    /**
     * Logs the mean absolute byte value of a chunk; for example, bytes {-4, 2} give (4 + 2) / 2 =
     * 3.
     */
    @SuppressWarnings("SameParameterValue")
    private void debugPrintAudioData(final byte[] data) {
        if (data != null && data.length > 0) {
            long average = 0;
            for (byte datum : data) {
                average += Math.abs(datum);
            }
            average /= data.length;

            Timber.d("Audio chunk average value: %d", average);
        }
    }

    /**
     * The default delay is 1500 ms.
     */
    private void delayedFinish() {
        int delay = 1500;
        delayedFinish(delay);
    }

    private void delayedFinish(int delay) {
        // The state is set first, so the notification update below cancels the notification
        // instead of rebuilding it.
        state = STATE_FINISHED;
        updateNotification();
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, delay);
    }

    /**
     * A finished call cancels the notification. Otherwise it builds an ongoing notification titled
     * with the peer, or "Conference Call" for a conference, with a Dismiss action, and an Answer
     * action only while an incoming call rings.
     */
    protected void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Call call = getCurrentCall();
        String peer = call != null ? call.getPeer() : "";
        Conference conference = getConference();
        String title = conference == null ? peer : "Conference Call";

        if (state == STATE_FINISHED) {
            manager.cancel(AUDIO_CALL_NOTIFICATION_ID);
        } else {
            // All three intents share one action and request code and differ only in their URI.
            // Intent.filterEquals compares data, so they yield three separate PendingIntents.
            Intent bringBackIntent = new Intent("com.dalnono.pronto.CALL_CONTROL", Uri.parse("ximsscc://to_front?id=" + AUDIO_CALL_NOTIFICATION_ID));
            Intent answerIntent = new Intent("com.dalnono.pronto.CALL_CONTROL", Uri.parse("ximsscc://answer?id=" + AUDIO_CALL_NOTIFICATION_ID));
            Intent dismissIntent = new Intent("com.dalnono.pronto.CALL_CONTROL", Uri.parse("ximsscc://dismiss?id=" + AUDIO_CALL_NOTIFICATION_ID));

            // FLAG_CANCEL_CURRENT replaces any earlier bring-back PendingIntent; the other two
            // reuse a matching existing one.
            PendingIntent bringBack = PendingIntent.getBroadcast(this, 1, bringBackIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            PendingIntent answer = PendingIntent.getBroadcast(this, 1, answerIntent, 0);
            PendingIntent dismiss = PendingIntent.getBroadcast(this, 1, dismissIntent, 0);

            String titleDismiss = LanguageStrings.getString(this, R.string.message_call_dismiss);
            String titleAnswer = LanguageStrings.getString(this, R.string.message_call_answer);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .addAction(R.drawable.ic_call_end, titleDismiss, dismiss)
                            .setContentIntent(bringBack)
                            .setContentTitle(title)
                            .setTicker(peer)
                            .setSmallIcon(R.drawable.ic_phone)
                            .setOngoing(true);

            if (state == STATE_RINGING && type == CALL_TYPE_INCOMING) {
                builder.addAction(R.drawable.ic_call, titleAnswer, answer);
            }

            Notification notification = builder.build();
            manager.notify(AUDIO_CALL_NOTIFICATION_ID, notification);

            Preferences.setActualAudioCallId(this, AUDIO_CALL_NOTIFICATION_ID);
        }
    }

    @Override
    protected void onDestroy() {
        Timber.d("Call finished");
        // Restores the volume saved in onCreate, then releases everything onCreate and
        // playRingtone acquired: the wake lock, the EventBus registration, the camera, the
        // settings observer, the ringer receiver and the ringtone.
        Utils.setVoiceCallVolume(this, savedVoiceCallVolume);
        ProntoService service = getService();

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        service.getEventBus().unregister(this);
        service.getSipModule().releaseCameraDevice();

        if (soundObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(soundObserver);
            soundObserver = null;
        }

        if (soundReceiver != null) {
            unregisterReceiver(soundReceiver);
            soundReceiver = null;
        }

        stopRingtone();

        super.onDestroy();

        // When no MainActivity is running, one is started in a new, cleared task.
        if (!((ProntoApplication) getApplication()).isMainActivityRunning()) {
            Intent newIntent = new Intent(CallActivity.this, MainActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CallActivity.this.startActivity(newIntent);
        }
    }
}
