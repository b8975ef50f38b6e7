/*
 * Implements the camera state machine on the legacy android.hardware.Camera API. post() dispatches
 * OPEN and RELEASE according to the current state. A command that arrives while the opposite
 * transition runs is stored as a pending flag, which onCameraStateChanged acts on once setState
 * reaches OPENED or RELEASED. Opening also waits for the texture surface: powerOn remembers the
 * request so a later surface can start the open, and losing the surface forces a release. Preview
 * frames come in two alternating callback buffers and go, possibly replaced by a WannabeCamera
 * source, to the base class for conversion.
 */
package cc.yarr.camera.statemachine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import cc.yarr.camera.config.CameraParameters;
import cc.yarr.camera.config.DeviceConfiguration;
import cc.yarr.camera.exception.CameraDeviceException;
import cc.yarr.camera.telemetry.DeprecatedTelemetryReport;
import cc.yarr.camera.type.CameraType;
import cc.yarr.camera.type.Command;
import cc.yarr.camera.type.OutputFormat;
import cc.yarr.camera.type.State;
import cc.yarr.camera.util.CameraUtils;
import cc.yarr.camera.util.WannabeCamera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DeprecatedCameraDevice extends CameraDevice {

    /**
     * With two buffers the camera can fill one while the previous frame, read later on the main
     * thread, stays in the other.
     */
    private static final int PREVIEW_BUFFERS_COUNT = 2;

    private final Context context;

    private Camera camera;
    private Camera.Size previewSize;
    private List<byte[]> previewBufferList = new ArrayList<>();
    /**
     * Set by requestTelemetryReport and cleared by the next real preview frame.
     */
    private volatile boolean reportRequest;
    /**
     * Deferred OPEN received during RELEASING; consumed when the state becomes RELEASED.
     */
    private volatile boolean pendingOpenFlag;
    /**
     * Deferred RELEASE received during OPENING; consumed when the state becomes OPENED.
     */
    private volatile boolean pendingReleaseFlag;
    /**
     * Last requested power state, so a surface that becomes ready later can still trigger the
     * open.
     */
    private volatile boolean powerOn;

    public DeprecatedCameraDevice(Context context, DeviceConfiguration configuration, TextureView textureView, DeviceStateCallback callback) {
        super(textureView, configuration, callback);
        this.context = context;
    }

    @Override
    public OutputFormat getOutputFormat() throws CameraDeviceException {
        // Returns the configured format for the current camera type, not a value read from the
        // hardware; it only requires an open handle.
        if (camera == null) {
            throw new CameraDeviceException("Camera is not initialized");
        }

        DeviceConfiguration config = getDeviceConfiguration();
        CameraType cameraType = getCameraType();
        CameraParameters params = config.getParameters(cameraType);
        return params.format;
    }

    @Override
    public void post(Command command) {
        State state = getState();

        Timber.d("[%s] Post command %s", state, command);

        // A command that repeats the current or ongoing transition only produces an error
        // callback; any command other than OPEN and RELEASE throws.
        if (state == State.RELEASED) {

            if (command == Command.OPEN) {
                handleOpenCommand(false);
            } else if (command == Command.RELEASE) {
                notifyCameraError("Camera is already released");
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }

        } else if (state == State.OPENING) {

            if (command == Command.OPEN) {
                notifyCameraError("Camera opening is progress");
            } else if (command == Command.RELEASE) {
                // A RELEASE during opening is deferred until OPENED rather than refused.
                handleReleaseCommand(true);
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }

        } else if (state == State.OPENED) {

            if (command == Command.OPEN) {
                notifyCameraError("Camera is already opened");
            } else if (command == Command.RELEASE) {
                handleReleaseCommand(false);
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }

        } else if (state == State.RELEASING) {

            if (command == Command.OPEN) {
                // An OPEN during releasing is deferred until RELEASED rather than refused.
                handleOpenCommand(true);
            } else if (command == Command.RELEASE) {
                notifyCameraError("Camera releasing in progress");
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }
        } else {
            throw new CameraDeviceException("Undefined current state: %s", state);
        }
    }

    @Override
    public void requestTelemetryReport() {
        reportRequest = true;
    }

    private void handleOpenCommand(boolean pending) {
        // Set before anything else, so even a deferred open is remembered for a surface that
        // arrives later.
        powerOn = true;

        if (pending) {
            Timber.d("Waiting camera release. Setup pending open flag");
            // Only one pending action is kept, and the newest command overrides the opposite flag.
            pendingOpenFlag = true;
            pendingReleaseFlag = false;
            return;
        }

        if (isSurfaceReady()) {
            Timber.d("Surface ready. Opening camera");
            this.openCamera();
        } else {
            // Because powerOn is now set, onSurfaceTextureStateChanged(true) will call openCamera
            // later.
            Timber.d("Surface is not ready. Waiting for surface available");
        }
    }

    private void handleReleaseCommand(boolean pending) {
        powerOn = false;

        if (pending) {
            Timber.d("Waiting camera open. Setup pending release flag");
            pendingOpenFlag = false;
            pendingReleaseFlag = true;
            return;
        }

        Timber.d("Releasing camera");
        releaseCamera();
    }

    @SuppressLint("DefaultLocale")
    private void openCamera() {

        // While in OPENING, post() refuses OPEN and turns RELEASE into a pending flag.
        setState(State.OPENING);

        int cameraCount = CameraUtils.getNumberOfCameras(context);

        if (cameraCount == 0) {
            // setState(RELEASED) still runs onCameraStateChanged, so a pending open flag is acted
            // on here too.
            setState(State.RELEASED);
            notifyCameraError("Your device doesn't support camera hardware");
            return;
        }

        int id = 0;

        try {

            // The CAMERA_FACING_* constant itself is passed as the camera id; for any other type
            // id stays 0.
            if (getCameraType() == CameraType.BACK) {
                id = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else if (getCameraType() == CameraType.FRONT) {
                id = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            Timber.d("Opening %s camera", getCameraType());
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            setState(State.RELEASED);
            String message = String.format("Failed to open camera: %s", e.getLocalizedMessage());
            notifyCameraError(message);
            return;
        }

        // From here on failures go through releaseCamera, because a Camera handle now exists.
        try {
            SurfaceTexture texture = getTextureView().getSurfaceTexture();
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            String message = String.format("Failed to set preview texture: %s", e.getLocalizedMessage());
            notifyCameraError(message);
            releaseCamera();
            return;
        }

        Camera.Parameters cameraParameters  = camera.getParameters();
        List<Camera.Size> sizeList          = cameraParameters.getSupportedPreviewSizes();
        // Integer value of the configured format, used for buffer sizing and in the error message.
        int               previewDefFormat  = getDeviceConfiguration().getParameters(getCameraType()).format.value();

        previewSize = CameraUtils.getSuitablePreviewSize(sizeList);
        // Buffers from an earlier open are dropped, so only buffers for the new size remain.
        previewBufferList.clear();

        int totalBufferSize = 0;
        for (int i = 0; i < PREVIEW_BUFFERS_COUNT; i++) {
            byte[] previewBuffer = CameraUtils.allocPreviewBuffer(previewSize.width, previewSize.height, previewDefFormat);
            // A null result counts as a failed allocation for this format and is skipped; an empty
            // list aborts the open below.
            if (previewBuffer != null) {
                previewBufferList.add(previewBuffer);
                totalBufferSize = previewBuffer.length;
            }
        }

        if (previewBufferList.size() == 0) {
            String message = String.format("Failed to allocate preview buffer. Format %d is not supported", previewDefFormat);
            notifyCameraError(message);
            releaseCamera();
            return;
        }

        Timber.d("Suitable preview size is %d x %d. Allocating %d buffers. Total size: %d kB", previewSize.width, previewSize.height, PREVIEW_BUFFERS_COUNT, 2 * totalBufferSize / 1024);

        DeviceConfiguration config = getDeviceConfiguration();
        CameraType cameraType = getCameraType();
        OutputFormat previewFormat = config.getParameters(cameraType).format;
        int surfaceOrientation = config.getParameters(cameraType).surfaceOrientation;

        try {
            cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
            cameraParameters.setPreviewFormat(previewFormat.value());

            // Display orientation turns only the on-screen preview; the frame bytes are changed
            // separately through the transformation flags.
            camera.setDisplayOrientation(surfaceOrientation);
            camera.setParameters(cameraParameters);
        } catch (RuntimeException e) {
            String message = String.format("Failed to set camera parameters: %s", e.getLocalizedMessage());
            notifyCameraError(message);
            releaseCamera();
            return;
        }
        // Only buffer 0 is queued at the start; the preview callback queues the other one after
        // each frame, so the two alternate.
        camera.addCallbackBuffer(previewBufferList.get(0));
        camera.setPreviewCallbackWithBuffer(previewCallback);

        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
            notifyCameraError("Failed to start preview");
            releaseCamera();
            return;
        }

        // The opened callback is posted first. If a release is pending, setState(OPENED) releases
        // at once, so onCameraReleased is posted after onCameraOpened.
        notifyCameraOpened();
        setState(State.OPENED);
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // With a WannabeCamera set, the camera frame only paces delivery: its bytes give way
            // to the source's first plane and size, and no telemetry is taken.
            WannabeCamera wannabe = getWannabeCamera();
            // The buffer that did not bring this frame goes back: frame in 0, queue 1; frame in 1,
            // queue 0.
            int bufferIndex = data == previewBufferList.get(0) ? 1 : 0;
            byte[] buffer = previewBufferList.get(bufferIndex % PREVIEW_BUFFERS_COUNT);

            if (wannabe == null) {
                checkTelemetryReportStatus(data);
                if (isFrameDecodingEnabled()) {
                    notifyFrameAvailable(data, previewSize.width, previewSize.height);
                }
            } else {
                if (isFrameDecodingEnabled()) {
                    byte[] wannabeData = wannabe.getPlanes()[0].data;
                    notifyFrameAvailable(wannabeData, wannabe.getFrameWidth(), wannabe.getFrameHeight());
                }
            }

            // Queuing the other buffer keeps data out of the camera's hands while the main thread
            // may still be reading it.
            camera.addCallbackBuffer(buffer);
        }
    };

    /**
     * Gives one report per request: the flag is cleared before the report is built, so later
     * frames do nothing until requestTelemetryReport runs again.
     */
    private void checkTelemetryReportStatus(byte[] frame) {
        if (reportRequest) {
            reportRequest = false;

            String info = String.format("Frame buffer size: %d bytes", frame.length);
            DeprecatedTelemetryReport report = new DeprecatedTelemetryReport(frame, previewSize.width, previewSize.height, info);

            notifyTelemetryReportReady(report);
        }
    }

    /**
     * With no camera handle it still goes through RELEASING to RELEASED and posts
     * onCameraReleased.
     */
    private void releaseCamera() {
        setState(State.RELEASING);

        if (camera != null) {
            // Clearing the callback first stops further frames from reaching previewCallback
            // before the preview stops and the handle is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        notifyCameraReleased();
        setState(State.RELEASED);
    }

    @Override
    protected void onSurfaceTextureStateChanged(boolean surfaceReady) {
        if (surfaceReady) {
            // Starts only an open that was requested and is neither running nor done.
            if (powerOn && getState() == State.RELEASED) {
                openCamera();
            }
        } else {
            // Losing the surface drops any pending action and releases at once, whatever the
            // state.
            resetPendingFlags();
            releaseCamera();
        }
    }

    private void resetPendingFlags() {
        pendingOpenFlag = false;
        pendingReleaseFlag = false;
    }

    @Override
    protected void onCameraStateChanged(State state) {
        Timber.d("State: %s", state);

        if (state == State.OPENED) {
            if (pendingReleaseFlag) {
                Timber.d("Got pending release flag. Releasing camera");
                resetPendingFlags();
                releaseCamera();
            }
        } else if (state == State.RELEASED) {
            if (pendingOpenFlag) {
                Timber.d("Got pending open flag. Opening camera");
                resetPendingFlags();
                openCamera();
            }
        }
    }
}
