/*
 * Runs the video call screen: the local camera preview, the remote video image, a toolbar with the
 * peer name, elapsed time and a camera switch, and a panel of call controls. Camera frames
 * reaching the DeviceStateCallback are passed to the current call on a single-thread send
 * executor. Remote frames arriving as FrameReceiveEvent are converted to ARGB on a single-thread
 * receive executor and drawn into a reused Bitmap. Volatile flags drop frames while an earlier one
 * is being handled, and receivePaused blocks remote frames between onPause and onResume. The panel
 * hides itself after 7 s unless a control or a tap on the remote image restarts the timer.
 */
package com.dalnono.pronto.fragment.call;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.yarr.camera.statemachine.CameraDevice;
import cc.yarr.camera.statemachine.DeviceStateCallback;
import cc.yarr.camera.telemetry.TelemetryReport;
import cc.yarr.camera.type.CameraType;
import cc.yarr.camera.type.Command;
import cc.yarr.camera.type.State;
import cc.yarr.camera.util.CameraUtils;
import cc.yarr.prontocore.voip.CallAgent;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.FrameReceiveEvent;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.util.sip.AudioStack;
import com.dalnono.pronto.view.ControlButton;
import com.dalnono.pronto.view.ControlToggleButton;
import com.dalnono.pronto.view.ToolbarEventListener;
import com.dalnono.pronto.view.toolbar.VideoChatToolbar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VideoChatFragment extends AbstractCallFragment {
    /**
     * Delay in ms before the toolbar and controls panel hide; the speaker, mute, video and
     * camera-switch controls restart it.
     */
    private static final long HIDE_PANEL_DELAY = 7000L;
    private static final long TIMESTAMP_UPDATE_PERIOD = 500L;

    public static String KEY_CALL_START_TIMESTAMP = "call_start_timestamp";

    public static VideoChatFragment newInstance(long callStartTimestamp) {
        Bundle args = new Bundle();

        args.putLong(KEY_CALL_START_TIMESTAMP, callStartTimestamp);

        VideoChatFragment fragment = new VideoChatFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.video_chat_toolbar)
    protected VideoChatToolbar toolbar;

    @BindView(R.id.controls_panel)
    protected View controlsPanel;

    @BindView(R.id.rgb_output_image_view)
    protected ImageView rgbOutputImageView;

    @BindView(R.id.my_preview_texture_view)
    protected TextureView myPreviewView;

    @BindView(R.id.mute_button)
    protected ControlToggleButton muteButton;

    @BindView(R.id.video_button)
    protected ControlToggleButton videoButton;

    @BindView(R.id.speaker_button)
    protected ControlToggleButton speakerButton;

    @BindView(R.id.chat_button)
    protected ControlButton chatButton;

    @BindView(R.id.hold_button)
    protected ControlToggleButton holdButton;

    @BindView(R.id.add_people_button)
    protected View addPeopleButton;

    @BindView(R.id.hangup_button)
    protected View hangupButton;

    /**
     * Conversion buffers reused from one received frame to the next; they are touched only by
     * tasks on frameReceiveExecutor.
     */
    private int[] frame_argb8888;
    private byte[] frame_nv21;
    private Bitmap preview;

    /**
     * Size of the current preview bitmap; a frame of another size makes updatePreviewImage
     * allocate a new one.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Each flag is set while a frame is processed on its executor. Frames that arrive meanwhile
     * are dropped, not queued. receivePaused blocks incoming frames while the fragment is paused.
     */
    private volatile boolean frameReceiveLock;
    private volatile boolean frameSendLock; // if this flag is set, outgoing frame is discarded
    private volatile boolean receivePaused;

    private boolean timerAlive = true;
    /**
     * Each executor has one thread, so sends run one at a time and receive conversions run one at
     * a time, each in submission order.
     */
    private final ExecutorService frameSendExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService frameReceiveExecutor = Executors.newSingleThreadExecutor();
    private boolean multipleCamerasSupport;
    private long callStartTimestamp;
    /**
     * Mirrors the last value given to setPanelVisible; the tap handler on the remote image flips
     * it.
     */
    private boolean panelVisible = true;

    private final Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (timerAlive) {
                updateTimestamp();
                toolbar.postDelayed(this, TIMESTAMP_UPDATE_PERIOD);
            }
        }
    };

    private static final float MY_PREVIEW_HEIGHT_SCALE_FACTOR = 0.25f;   // 1/4 of screen height

    private final DeviceStateCallback deviceStateCallback = new DeviceStateCallback() {
        // Never reset, so the preview is fitted once per fragment instance, even across camera
        // reopening or switching.
        private boolean previewFit;

        @Override
        public void onCameraOpened() {
            Timber.d("Camera opened");
        }

        @Override
        public void onFrameAvailable(byte[] data, final int width, final int height, long duration) {

            ProntoService service = getService();
            if (service != null) {
                Call call = service.getSipModule().getCurrentCall();
                if (call != null) {
                    Timber.d("Post frame");
                    VideoChatFragment.this.sendVideo(call, data, width, height);
                }
            }

            if (!previewFit) {
                previewFit = true;
                // If the preview is not visible on the first frame it is not fitted later, because
                // previewFit is already set.
                if (myPreviewView.getVisibility() == View.VISIBLE) {
                    // Posting to the view runs fitMyPreview on the UI thread, where layout params
                    // may be changed.
                    myPreviewView.post(new Runnable() {
                        @Override
                        public void run() {
                            float aspect = (float) width / (float) height;
                            fitMyPreview(aspect);
                        }
                    });
                }
            }
        }

        @Override
        public void onCameraReleased() {
            Timber.d("Camera released");
        }

        @Override
        public void onTelemetryReport(TelemetryReport report) {
        }

        @Override
        public void onError(String error) {
            Timber.e("Camera error: %s", error);
        }
    };

    /**
     * Attached only to videoButton: activating it opens the camera, deactivating it releases the
     * camera.
     */
    private final ControlToggleButton.ToggleStateListener toggleStateListener = new ControlToggleButton.ToggleStateListener() {
        @Override
        public void onStateChanged(ControlToggleButton button, boolean activated) {
            resetPanelHideTimer();
            if (activated) {
                openCamera();
            } else {
                releaseCamera();
            }
        }
    };

    private final Runnable hidePanelTask = new Runnable() {
        @Override
        public void run() {
            setPanelVisible(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initCameraStateMachine();
        initToolbar();
        initControls();
        resetPanelHideTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets postYUVFrame queue remote frames again after onPause blocked them.
        receivePaused = false;

        ProntoService service = getService();
        if (service != null) {
            Call call = service.getSipModule().getCurrentCall();
            // When the call has an MCU agent, the own preview is hidden with INVISIBLE, which
            // keeps its layout space; onFrameAvailable then also skips fitting it.
            if (call != null && call.getMCUAgent() != null) {
                myPreviewView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set before the recycle task is queued, so postYUVFrame queues no new conversion. Because
        // the task runs on frameReceiveExecutor, it runs after any conversion already queued and
        // cannot recycle the bitmap in the middle of setPixels.
        receivePaused = true;
        frameReceiveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (preview != null) {
                    preview.recycle();
                }

                preview = null;
            }
        });
    }

    private void resetPanelHideTimer() {
        // Removing the pending hide first makes repeated calls restart the 7 s countdown instead
        // of stacking several hides.
        toolbar.removeCallbacks(hidePanelTask);
        toolbar.postDelayed(hidePanelTask, HIDE_PANEL_DELAY);
    }

    private void setPanelVisible(boolean visible) {
        // Only showing restarts the countdown; on hide a hide still queued just sets GONE again
        // later.
        if (visible) {
            resetPanelHideTimer();
        }

        panelVisible = visible;
        // GONE removes both bars from the layout so the remote image can use the freed space.
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        controlsPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void fitMyPreview(float aspect) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) myPreviewView.getLayoutParams();
        // Example: on a display 1920 px high the preview box is 480 px high.
        params.height = (int) (MY_PREVIEW_HEIGHT_SCALE_FACTOR * size.y); // 1/4 of screen height
        // Both branches give the height times the short-to-long side ratio, so the box is portrait
        // or square: a 640x480 frame (aspect 1.33) and a 480x640 frame (aspect 0.75) both give
        // width 360 for height 480.
        params.width = (aspect < 1.0f) ? (int) (params.height * aspect) : (int) (params.height / aspect);
        myPreviewView.setLayoutParams(params);
    }

    private void initCameraStateMachine() {
        SipModule module = getService().getSipModule();
        // Any camera device the module still holds is released before a new one is created for
        // this fragment's preview view and callback, and the new device is then told to open.
        module.releaseCameraDevice();
        CameraDevice device = module.createCameraDevice(myPreviewView, deviceStateCallback);
        device.post(Command.OPEN);
    }

    private void sendVideo(final Call call, final byte[] yuv, final int width, final int height) {
        // frameSendLock is set only once a task starts running, so frames arriving before that are
        // still queued; the flag drops frames only while a send is in progress.
        if (!frameSendLock) {
            CallActivity activity = getCallActivity();
            final Object lock = activity.getSendVideoLock();
            final SipModule sipModule = getService().getSipModule();
            frameSendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    frameSendLock = true;

                    // The CallActivity's send lock serializes this send with any other code
                    // synchronizing on that object, and isActiveCall is checked inside it so a
                    // frame queued before the call ended is not sent.
                    synchronized (lock) {
                        if (call != null && sipModule.isActiveCall()) {
                            call.sendVideo(yuv, width, height);
                        }
                    }
                    frameSendLock = false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postYUVFrame(FrameReceiveEvent event) {
        if (!frameReceiveLock && !receivePaused) {
            final byte[] yuv = event.yuv;
            final int width = event.width;
            final int height = event.height;
            frameReceiveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    frameReceiveLock = true;
                    // Buffers are allocated on first use and again when the YUV length changes.
                    // Example: a 640x480 YUV420 frame is 460800 bytes and needs 307200 ARGB ints;
                    // a 480x640 frame has the same length and reuses both buffers.
                    if (frame_argb8888 == null || frame_nv21.length != yuv.length) {
                        frame_argb8888 = new int[width * height];
                        frame_nv21 = new byte[yuv.length];
                    }
                    // Planar YUV420 is first repacked into NV21, and NV21 is then converted into
                    // ARGB pixels in frame_argb8888.
                    CameraUtils.convert_yuv420p_to_nv21(yuv, frame_nv21, width, height);
                    CameraUtils.convert_nv21_to_argb8888(frame_nv21, frame_argb8888, width, height);
                    updatePreviewImage(width, height);
                    frameReceiveLock = false;
                }
            });
        }
    }

    private void updatePreviewImage(final int width, final int height) {
        Activity activity = getActivity();
        // A size change recycles the old bitmap so the block below allocates one of the new size.
        if (lastWidth != width || lastHeight != height) {
            if (preview != null && !preview.isRecycled()) {
                Timber.d("Recycling current bitmap %d x %d", preview.getWidth(), preview.getHeight());
                preview.recycle();
                preview = null;
            }
        }

        if (preview == null) {
            preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The new bitmap is attached to the ImageView on the UI thread; pixels written later
            // reach the screen through postInvalidate.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rgbOutputImageView.setImageBitmap(preview);
                }
            });
            Timber.d("Allocating new bitmap %d x %d", preview.getWidth(), preview.getHeight());
            lastWidth = width;
            lastHeight = height;
        }

        // Copies the whole frame, using the bitmap width as the row stride.
        preview.setPixels(frame_argb8888, 0, preview.getWidth(), 0, 0, preview.getWidth(), preview.getHeight());

        if (rgbOutputImageView != null) {
            // postInvalidate may be called from this worker thread, unlike invalidate.
            rgbOutputImageView.postInvalidate();
        }
    }

    private void initControls() {
        Call call = getService().getSipModule().getCurrentCall();
        AudioStack audio = call.getAudio();
        boolean mute = audio.isMuted();
        boolean speaker = audio.isSpeakerOn();
        boolean hold = getCallActivity().isHold();

        // toggleSpeakers flips the state, so it is called only when the speaker is off, which
        // turns it on.
        if (!speaker) {
            audio.toggleSpeakers(getContext()); // set speaker ON by default
        }

        final boolean group = call.isGroup();

        // For group calls the chat button is hidden.
        if (group) {
            chatButton.setVisibility(View.GONE);
        }

        // Video and speaker start active, matching the camera opened in initCameraStateMachine and
        // the speaker turned on above; mute and hold show the current state.
        videoButton.setActivated(true);
        speakerButton.setActivated(true);
        muteButton.setActivated(mute);
        holdButton.setActivated(hold);

        videoButton.setToggleStateListener(toggleStateListener);

        // A tap on the remote image flips the panel between shown and hidden.
        rgbOutputImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(!panelVisible);
            }
        });
    }

    @OnClick(R.id.speaker_button)
    protected void onSpeakerClick() {
        resetPanelHideTimer();
        Call call = getService().getSipModule().getCurrentCall();
        if (call != null) {
            AudioStack audio = call.getAudio();
            // The button shows the value returned by toggleSpeakers rather than a flip of its own
            // state.
            speakerButton.setActivated(audio.toggleSpeakers(getContext()));
        }
    }

    @OnClick(R.id.mute_button)
    protected void onMuteClick() {
        resetPanelHideTimer();
        Call call = getService().getSipModule().getCurrentCall();
        if (call != null) {
            AudioStack audio = call.getAudio();
            muteButton.setActivated(audio.toggleMute(getContext()));
        }
    }

    @OnClick(R.id.chat_button)
    protected void onChatClick() {
    }

    @OnClick(R.id.add_people_button)
    protected void onAddPeopleClick() {
        showFragment(ConferenceAddFragment.newInstance());
    }

    @OnClick(R.id.hold_button)
    protected void onHoldClick() {
        boolean hold = getCallActivity().isHold();
        // setHold returns the resulting state; if it equals the old one the request had no effect,
        // and the button and camera are left as they were.
        boolean newHold = getCallActivity().setHold(!hold);

        if (newHold != hold) {
            holdButton.setActivated(newHold);

            // Going on hold releases the camera and resuming opens it again; the video button
            // itself is not changed.
            if (newHold) {
                releaseCamera();
            } else {
                openCamera();
            }
        }
    }

    private void releaseCamera() {
        CameraDevice cameraDevice = getService().getSipModule().getCameraDevice();
        State state = cameraDevice.getState();
        // Acts only in OPENED, so a second call while released does nothing.
        if (state == State.OPENED) {
            // Release camera & hide the switch camera button
            cameraDevice.post(Command.RELEASE);
            myPreviewView.setVisibility(View.GONE);
            toolbar.setCameraButtonVisible(false);
        }
    }

    private void openCamera() {
        CameraDevice cameraDevice = getService().getSipModule().getCameraDevice();
        State state = cameraDevice.getState();
        // Acts only in RELEASED, so a call while the camera is already open does nothing.
        if (state == State.RELEASED) {
            // Open camera & show the switch camera button if several cameras exist
            myPreviewView.setVisibility(View.VISIBLE);
            cameraDevice.post(Command.OPEN);
            toolbar.setCameraButtonVisible(multipleCamerasSupport);
        }
    }

    private void initToolbar() {
        ProntoService service = getService();
        Call call = service.getSipModule().getCurrentCall();
        String rosterName = service.getRosterNameByPeer(call.getPeer());
        int cameras = CameraUtils.getNumberOfCameras(getContext());
        // Decides whether the camera switch button is shown, both here and each time openCamera
        // runs.
        multipleCamerasSupport = cameras > 1;

        callStartTimestamp = getArguments().getLong(KEY_CALL_START_TIMESTAMP);
        toolbar.setPeer(call.getPeer(), rosterName);
        toolbar.setCameraButtonVisible(multipleCamerasSupport);
        toolbar.postDelayed(timeUpdateTask, TIMESTAMP_UPDATE_PERIOD);
        toolbar.setEventListener(new ToolbarEventListener() {
            @Override
            public void onEvent(ToolbarEvent event) {
                // Switching works only while the camera is open: release, flip BACK to FRONT and
                // any other type to BACK, then open again.
                if (event == ToolbarEvent.SWITCH_CAMERA) {
                    resetPanelHideTimer();
                    CameraDevice cameraDevice = getService().getSipModule().getCameraDevice();
                    State state = cameraDevice.getState();
                    if (state == State.OPENED) {
                        cameraDevice.post(Command.RELEASE);

                        if (cameraDevice.getCameraType() == CameraType.BACK) {
                            cameraDevice.setCameraType(CameraType.FRONT);
                        } else {
                            cameraDevice.setCameraType(CameraType.BACK);
                        }

                        cameraDevice.post(Command.OPEN);
                    }
                }
            }
        });

        updateTimestamp();
    }

    private void updateTimestamp() {
        String time = Utils.getTimeAsString(callStartTimestamp);
        toolbar.setSubtitle(time);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        toolbar.removeCallbacks(timeUpdateTask);
        timerAlive = false;
        // shutdown lets frame tasks already queued finish but stops both executors from accepting
        // new ones.
        frameSendExecutor.shutdown();
        frameReceiveExecutor.shutdown();
        super.onDestroy();
    }

    @OnClick(R.id.hangup_button)
    public void onHangupClick() {
        ProntoService service = getService();
        if (service != null) {
            Call call = service.getSipModule().getCurrentCall();
            if (call != null) {
                // With an MCU agent the call is ended by disposing that agent; otherwise the call
                // agent hangs up, if there is one.
                if (call.getMCUAgent() != null) {
                    call.getMCUAgent().dispose();
                } else {
                    CallAgent callAgent = call.getCallAgent();
                    if (callAgent != null) {
                        callAgent.hangup();
                    }
                }
            }
        }
    }
}
