/*
 * Keeps one VoIP call at a time. Incoming calls arrive through the VoIP listener, and outgoing
 * single calls and conferences are started here; each becomes the current Call, and CallActivity
 * is launched for it. A static volatile State (Free, IncomingCall, OutgoingCall, InCall) is shared
 * by every instance and decides whether a new incoming call is answered or rejected as busy. While
 * a single call is current, a receiver for ACTION_CALL_CONTROL broadcasts on the ximsscc scheme
 * applies dismiss, answer or to_front commands to it. finishCall resets the state, clears the
 * call, drops the receiver and posts a sticky CallFinishEvent; init separately reads the camera
 * configuration used to build the camera device.
 */
package com.dalnono.pronto.service.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.TextureView;

import cc.yarr.camera.config.DeviceConfiguration;
import cc.yarr.camera.config.DeviceConfigurationReader;
import cc.yarr.camera.config.DeviceInfo;
import cc.yarr.camera.statemachine.CameraDevice;
import cc.yarr.camera.statemachine.DeprecatedCameraDevice;
import cc.yarr.camera.statemachine.DeviceStateCallback;
import cc.yarr.camera.statemachine.LollipopCameraDevice;
import cc.yarr.camera.type.Command;
import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.CallJournal;
import cc.yarr.prontocore.voip.CallJournalListener;
import cc.yarr.prontocore.voip.Conference;
import cc.yarr.prontocore.voip.ConferenceListener;
import cc.yarr.prontocore.voip.ProntoVoIP;
import cc.yarr.prontocore.voip.ProntoVoIPListener;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.Manifest;
import com.dalnono.pronto.event.CallFinishEvent;
import com.dalnono.pronto.event.CallLogUpdateEvent;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.model.ChatParticipant;
import com.dalnono.pronto.model.GroupCall;
import com.dalnono.pronto.model.SingleCall;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.Utils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SipModule extends ProntoModule {
    public static final String ACTION_CALL_CONTROL = "com.dalnono.pronto.CALL_CONTROL";
    /**
     * How long, in milliseconds, the sticky CallFinishEvent stays on the bus after finishCall, so
     * a subscriber that registers shortly afterwards still receives it.
     */
    private static final long REMOVE_STICKY_EVENTS_DELAY = 3000L;
    /**
     * Standard SIP final response codes (486 Busy Here, 600 Busy Everywhere, 603 Decline) for
     * CallAgent.reject; this class itself only sends 486.
     */
    public static final int RESPONSE_BUSY_HERE = 486;
    public static final int RESPONSE_BUSY_EVERYWHERE = 600;
    public static final int RESPONSE_DECLINE = 603;
    /**
     * Data scheme the call-control receiver filters on; the URI host picks the command (one of the
     * STATE_* values below) and an id query parameter is only logged.
     */
    private static final String XIMSS_DATA_SCHEME = "ximsscc";
    private static final String STATE_DISMISS = "dismiss";
    private static final String STATE_TO_FRONT = "to_front";
    private static final String STATE_ANSWER = "answer";

    /**
     * Static and volatile, so every SipModule shares one state and reads see the latest write from
     * any thread; onIncomingCall sets it before handing work to the UI thread.
     */
    private static volatile State state = State.Free;
    private final Context context;

    private CallJournal callJournal;
    /**
     * Receiver for the current call's control broadcasts, or null when none is registered; at most
     * one is held at a time.
     */
    private BroadcastReceiver currentBroadcatsReceiver;
    /**
     * Last device returned by createCameraDevice, kept so releaseCameraDevice can post RELEASE to
     * it.
     */
    private CameraDevice device;
    /**
     * Filled asynchronously by the reader started in init; stays null until a configuration is
     * found, and camera devices created before then receive null.
     */
    private DeviceConfiguration configuration;
    /**
     * Read and written only through the synchronized getter and setter; null while no call is
     * current.
     */
    private Call call;

    private final ProntoVoIPListener prontoVoIPListener = new ProntoVoIPListener() {
        @Override
        public void onIncomingCall(final CallAgent callAgent) {
            // Answered only when the state is Free; any ringing, dialing or active call makes the
            // new one get 486.
            if (isFreeSip()) {
                answerIncomingCall(callAgent);
            } else {
                // На данный момент мы не умеем принимать второй звонок
                callAgent.reject(RESPONSE_BUSY_HERE);
            }
        }
    };

    private final CallJournalListener prontoCallJournalListener = new CallJournalListener() {
        @Override
        public void onUpdated() {
            // The event carries no data, so a subscriber needs getCallJournal to see what changed.
            getEventBus().post(new CallLogUpdateEvent());
        }
    };

    public SipModule(final ProntoService service, final EventBus eventBus, final Context context) {
        super(service, eventBus);
        this.context = context;
    }

    @Nullable
    public synchronized Call getCurrentCall() {
        return call;
    }

    private synchronized void setCurrentCall(final Call call) {
        if (call instanceof SingleCall) {
            Timber.d("Setting up a single call");
        }
        else if (call instanceof GroupCall) {
            Timber.d("Setting up a conference call");
        }

        this.call = call;
    }

    public CallJournal getCallJournal() {
        return callJournal;
    }

    /**
     * Installs both listeners and captures the journal, so getCallJournal returns null and
     * incoming calls are not heard until this has run.
     */
    public void setupListener(final ProntoVoIP voipManager) {
        Timber.d("Setup VoIP listener");
        voipManager.setListener(prontoVoIPListener);
        this.callJournal = voipManager.getJournal();
        this.callJournal.setListener(prontoCallJournalListener);
    }

    @Override
    public void init() {
        super.init();
        DeviceInfo info = new DeviceInfo();
        // Results arrive through this listener; an error is ignored and leaves configuration as it
        // was.
        DeviceConfigurationReader reader = new DeviceConfigurationReader(context, info, new DeviceConfigurationReader.ResultListener() {
            @Override
            public void onConfigurationFound(final DeviceConfiguration configuration) {
                SipModule.this.configuration = configuration;
            }

            @Override
            public void onError(String message) {

            }
        });
        reader.find();
    }

    public boolean isDisabled() {
        return false;
    }

    /**
     * The state becomes IncomingCall at once on the calling thread, so a second call arriving
     * before the UI thread runs is already rejected; the Call, the activity and the receiver are
     * then set up on the UI thread.
     */
    private void answerIncomingCall(final CallAgent callAgent) {
        Timber.d("Incoming call! %s is calling!", callAgent.getEndPoint().getPeer());
        setState(State.IncomingCall);
        getService().runOnUiThread(new Runnable() {
            public void run() {
                boolean video = callAgent.getHasVideo();
                Call call = new SingleCall(callAgent, Call.Direction.INCOMING, video ? Call.Type.VIDEO : Call.Type.AUDIO);
                setCurrentCall(call);
                Utils.startCallActivity(context);

                // Must follow setCurrentCall, because startBroadcastReceiver throws when no call
                // is current.
                startBroadcastReceiver();
            }
        });
    }

    /**
     * Wraps an existing agent in a new conference whose invite list is just its peer, makes it the
     * current call and returns it; the GroupCall is always OUTGOING and AUDIO, and the state is
     * left unchanged.
     */
    public GroupCall createConference(final CallAgent callAgent) {
        String peer = callAgent.getEndPoint().getPeer();
        Timber.d("Creating new conference with peer %s", peer);
        ProntoVoIP voIP = getService().getProntoAgent().getVoIP();
        Conference conference = voIP.createConference(callAgent, new String[]{peer});
        GroupCall groupCall = new GroupCall(conference, Call.Direction.OUTGOING, Call.Type.AUDIO);
        setCurrentCall(groupCall);
        return groupCall;
    }

    /**
     * Returns without calling the listener when the network is down or the service is
     * disconnected. Otherwise the conference starts, and only after initialization completes does
     * it become the current GroupCall and listener.done run; the failure and finish callbacks do
     * nothing.
     */
    public void createEmptyConference(final EmptyConferenceCreate listener) {
        if (!Utils.isNetworkAvailable(context) || !getService().isConnected())
            return;

        Timber.d("Creating empty conference...");
        ProntoVoIP voIP = getService().getProntoAgent().getVoIP();
        final Conference conference = voIP.createConference();
        conference.setListener(new ConferenceListener() {
            @Override
            public void onInitializationCompleted() {
                GroupCall groupCall = new GroupCall(conference, Call.Direction.OUTGOING, Call.Type.AUDIO);
                setCurrentCall(groupCall);
                if (listener != null) {
                    listener.done();
                }
            }

            @Override
            public void onInitializationFailed(int reason, String message) {

            }

            @Override
            public void onFinished() {

            }
        });
        conference.start();
    }

    /**
     * Returns false for an unknown chat or one that is not a multichat; true means only that
     * creation was requested, since the conference is built asynchronously.
     */
    public boolean createConferenceForChat(String chatId) {
        final Chat chat = getService().getChatsModule().get(chatId);
        if (chat == null || !chat.isMultichat())
            return false;

        final String myPeer = getService().getProntoAgent().getProfile().getPeer();
        createEmptyConference(new EmptyConferenceCreate() {
            @Override
            public void done() {
                // The cast relies on onInitializationCompleted having just set a GroupCall as the
                // current call.
                Conference conference = ((GroupCall) getCurrentCall()).getConference();
                for (ChatParticipant participant : chat.getParticipants()) {
                    // Everyone but the user's own peer is invited; a chat of three that includes
                    // the user gives two invites.
                    if (!participant.peer.equals(myPeer))
                        conference.invite(participant.peer);
                }
                Utils.startCallActivity(context);
            }
        });
        return true;
    }

    @SuppressLint("DefaultLocale")
    private static void setState(final State s) {
        Timber.d("[SIP STATE] %s", s.getMessage());
        state = s;
    }

    private static State getState() {
        return state;
    }

    /**
     * State and call are cleared first, so isFreeSip is true again before the receiver is
     * unregistered and the finish event is posted.
     */
    public void finishCall() {
        Timber.d("Free sip module");
        setState(State.Free);
        setCurrentCall(null);
        stopBroadcastReceiver();

        // Notify an activity that we've finished the call
        final CallFinishEvent event = new CallFinishEvent();
        getEventBus().postSticky(event);
        // Removed after REMOVE_STICKY_EVENTS_DELAY (3000 ms), so a much later subscriber does not
        // receive a finish for a call that is long over.
        getService().runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getEventBus().removeStickyEvent(event);
            }
        }, REMOVE_STICKY_EVENTS_DELAY);
    }

    /**
     * The only move to InCall; afterwards isRingCall is false, which switches the dismiss command
     * from reject to hangup.
     */
    public void inCall() {
        setState(State.InCall);
    }

    public boolean isFreeSip() {
        return getState() == State.Free;
    }

    public boolean isRingCall() {
        return getState() == State.IncomingCall || getState() == State.OutgoingCall;
    }

    public boolean isActiveCall() {
        return getState() == State.InCall;
    }

    /**
     * Sets OutgoingCall before creating the agent, then follows the incoming order: current call,
     * activity, receiver. Unlike answerIncomingCall, everything runs on the caller's thread.
     */
    public void startSingleOutgoingCall(final String id, final Call.Type type) {
        setState(State.OutgoingCall);
        ProntoVoIP voIP = getService().getProntoAgent().getVoIP();
        CallAgent caller = voIP.create(id);
        Call call = new SingleCall(caller, Call.Direction.OUTGOING, type);
        setCurrentCall(call);
        Utils.startCallActivity(context);
        startBroadcastReceiver();
    }

    public void continueCall() {
        Utils.startCallActivity(context, true);
    }

    public String getCurrentDialogPeer() {
        Call call = getCurrentCall();
        return call == null ? null : call.getPeer();
    }

    /**
     * Throws IllegalStateException when no call is current. The receiver captures the call at
     * registration, so commands act on that call until the receiver is replaced or removed, even
     * if the current call changes.
     */
    private void startBroadcastReceiver() {
        final Call call = getCurrentCall();
        if (call == null) {
            throw new IllegalStateException("Current call is NULL");
        }

        // Unregister previous
        if (currentBroadcatsReceiver != null) {
            context.unregisterReceiver(currentBroadcatsReceiver);
            currentBroadcatsReceiver = null;
        }

        IntentFilter filter = new IntentFilter(ACTION_CALL_CONTROL);
        filter.addDataScheme(XIMSS_DATA_SCHEME);
        currentBroadcatsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A host that matches no case falls through the switch and does nothing.
                String host = intent.getData().getHost();
                String id = intent.getData().getQueryParameter("id");

                CallAgent callAgent = call.getCallAgent();
                Timber.d("[RECEIVER] HOST: %s, ID: %s", host, id);

                switch (host) {
                    case STATE_DISMISS:
                        // Rejects with 486 while the state is IncomingCall or OutgoingCall, and
                        // hangs up in any other state.
                        if (isRingCall()) {
                            callAgent.reject(RESPONSE_BUSY_HERE);
                        } else {
                            callAgent.hangup();
                        }
                        break;
                    case STATE_ANSWER: {
                        Intent buildIntent = buildCallActivityIntent(context);
                        // Same intent as to_front, plus response=true to mark the request as an
                        // answer for CallActivity.
                        buildIntent.putExtra("response", true);
                        context.startActivity(buildIntent);
                        break;
                    }
                    case STATE_TO_FRONT: {
                        Intent buildIntent = buildCallActivityIntent(context);
                        context.startActivity(buildIntent);
                        break;
                    }
                }
            }
        };
        // Only broadcasts from this app, such as the call notification's, may control the call.
        context.registerReceiver(currentBroadcatsReceiver, filter, Manifest.permission.CALL_CONTROL, null);
    }

    /**
     * Does nothing when no receiver is registered, so a repeated finishCall does not unregister
     * twice.
     */
    private void stopBroadcastReceiver() {
        if (currentBroadcatsReceiver != null) {
            context.unregisterReceiver(currentBroadcatsReceiver);
        }
        currentBroadcatsReceiver = null;
    }

    private static Intent buildCallActivityIntent(final Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        // NEW_TASK lets the activity start from a non-activity context such as the receiver's;
        // SINGLE_TOP reuses a CallActivity already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("dialogResume", true);
        return intent;
    }

    /**
     * Picks the legacy camera implementation below API 21 (Lollipop) and the Lollipop one
     * otherwise, passing the configuration read in init, and stores the result as the current
     * device.
     */
    public CameraDevice createCameraDevice(final TextureView preview, final DeviceStateCallback callback) {
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion < Build.VERSION_CODES.LOLLIPOP) {
            device = new DeprecatedCameraDevice(context, configuration, preview, callback);
        } else {
            device = new LollipopCameraDevice(context, configuration, preview, callback);
        }
        Timber.d("OS level: %d. Creating %s camera API", androidVersion, device.getClass().getSimpleName());
        return device;
    }

    public CameraDevice getCameraDevice() {
        return device;
    }

    /**
     * Posts RELEASE and forgets the device; a second call does nothing.
     */
    public void releaseCameraDevice() {
        if (device != null) {
            device.post(Command.RELEASE);
            device = null;
        }
    }

    /**
     * message is the readable label that setState logs.
     */
    private enum State {
        Free("Free"),
        IncomingCall("Incoming call"),
        OutgoingCall("Outgoing call"),
        InCall("In call");

        private final String message;

        public String getMessage() {
            return message;
        }

        State(final String message) {
            this.message = message;
        }
    }

    /**
     * Callback for createEmptyConference, run after the conference has initialized and become the
     * current call.
     */
    public interface EmptyConferenceCreate {
        void done();
    }
}
