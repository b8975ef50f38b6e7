/*
 * Drives one Camera2 device through a RELEASED, OPENING, OPENED, RELEASING cycle, turning OPEN and
 * RELEASE commands and preview-surface events into camera opens and releases. An open reads the
 * camera list and characteristics, picks a preview size, creates an ImageReader, and then opens
 * the device asynchronously. The device callback builds a capture request aimed at both the
 * TextureView surface and the reader, and the session callback starts the repeating request and
 * marks the state OPENED. Every frame from the reader is packed into one reused Y-then-VU byte
 * array and passed on, unless a WannabeCamera supplies the planes instead. A command that arrives
 * mid-transition is stored as a pending flag and acted on once the state settles.
 */
package cc.yarr.camera.statemachine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import cc.yarr.camera.config.CameraParameters;
import cc.yarr.camera.config.DeviceConfiguration;
import cc.yarr.camera.exception.CameraDeviceException;
import cc.yarr.camera.telemetry.LollipopTelemetryReport;
import cc.yarr.camera.type.CameraType;
import cc.yarr.camera.type.Command;
import cc.yarr.camera.type.OutputFormat;
import cc.yarr.camera.type.State;
import cc.yarr.camera.util.CameraUtils;
import cc.yarr.camera.util.WannabeCamera;
import cc.yarr.camera.util.YuvPlane;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/*
        | Current state   | Post action | Result
----------------------------------------------
1       | RELEASED        | OPEN        | Open camera
2       | RELEASED        | RELEASE     | Notify "camera already released"
3       | OPENING         | OPEN        | Notify "camera opening in progress"
4       | OPENING         | RELEASE     | Setup pending release flag
5       | OPENED          | OPEN        | Notify "camera already opened"
6       | OPENED          | RELEASE     | Release camera
7       | RELEASING       | OPEN        | Setup pending open flag
8       | RELEASING       | RELEASE     | Notify "camera release in progress"
9       | ANY             | UNKNOWN     | Throw "unknown command"
10      | UNKNOWN         | -           | Throw "undefined current state"
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopCameraDevice extends CameraDevice {
    /**
     * Guards previewSize, request, session, surface and camera, which are written by the caller's
     * thread in openCamera and releaseCamera and by camera-thread callbacks.
     */
    private final Object lock = new Object();

    /**
     * With a single image the reader can hold only one frame at a time, so each image must be
     * closed before the next can be acquired; onImageAvailable does this in a finally block.
     */
    private static final int PREVIEW_BUFFERS_COUNT = 1;

    private final Context context;
    /**
     * Records whether the previous frame came from the WannabeCamera, so a switch between sources
     * can be spotted and the sized buffers dropped.
     */
    private boolean hasWannabeCamera;

    /**
     * Set by OPEN and cleared by RELEASE; it decides whether a newly available preview surface
     * should open the camera.
     */
    private volatile boolean powerOn;
    /**
     * Set when RELEASE arrives during OPENING and consumed in onCameraStateChanged once OPENED is
     * reached.
     */
    private volatile boolean pendingReleaseFlag;
    /**
     * Set when OPEN arrives during RELEASING and consumed in onCameraStateChanged once RELEASED is
     * reached.
     */
    private volatile boolean pendingOpenFlag;

    /**
     * Set from any thread and cleared on the camera thread after one report has been sent, so each
     * request yields at most one report.
     */
    private volatile boolean reportRequest;

    private Size previewSize;
    private CameraCaptureSession session;
    private android.hardware.camera2.CameraDevice camera;

    private ImageReader imageReader;
    private Surface surface;

    private CaptureRequest request;

    // Started by the first open and reused by later opens and sessions.
    private HandlerThread cameraThread;

    /**
     * Output array handed to every notifyFrameAvailable call; it is reused, so each new frame
     * overwrites the data of the previous one.
     */
    private byte[] frameBuffer;
    /**
     * Per-plane copies of the last camera image, allocated from the first image and then refilled
     * in place.
     */
    private YuvPlane[] dstPlanes;

    public LollipopCameraDevice(Context context, DeviceConfiguration configuration,
                                TextureView textureView, DeviceStateCallback callback) {
        super(textureView, configuration, callback);
        this.context = context;
    }

    /**
     * Losing the surface releases the camera but leaves powerOn untouched, so the camera opens
     * again by itself when the surface comes back.
     */
    @Override
    protected void onSurfaceTextureStateChanged(boolean isAvailable) {
        Timber.d("Surface texture available: %b", isAvailable);
        if (isAvailable) {
            // preview surface available, so open camera if power state is on and camera is released
            if (powerOn && getState() == State.RELEASED) {
                openCamera();
            }
        } else {
            // preview surface destroyed, so release camera if possible
            resetPendingFlags();
            releaseCamera();
        }
    }

    /**
     * A RELEASE that arrived while opening runs here once OPENED is reached, and an OPEN that
     * arrived while releasing runs once RELEASED is reached.
     */
    @Override
    protected void onCameraStateChanged(State currentState) {
        Timber.d("State: %s", currentState);
        if (currentState == State.OPENED) {
            if (pendingReleaseFlag) {
                Timber.d("Got pending release flag. Releasing camera");
                resetPendingFlags();
                releaseCamera();
            }
        } else if (currentState == State.RELEASED) {
            if (pendingOpenFlag) {
                Timber.d("Got pending open flag. Opening camera");
                resetPendingFlags();
                openCamera();
            }
        }
    }

    /**
     * openCamera sets OPENING before calling this, so the state check passes during an open.
     */
    @Override
    public OutputFormat getOutputFormat() throws CameraDeviceException {
        if (getState() != State.OPENING && getState() != State.OPENED) {
            throw new CameraDeviceException("Camera is not initialized");
        }

        DeviceConfiguration configuration = getDeviceConfiguration();
        CameraType cameraType = getCameraType();
        CameraParameters parameters = configuration.getParameters(cameraType);
        return parameters.format;
    }

    @Override
    public void post(Command command) {
        State currentState = getState();
        Timber.d("[%s] Post command %s", currentState, command);
        if (currentState == State.RELEASED) {
            if (command == Command.OPEN) {
                handleOpenCommand(false);
            } else if (command == Command.RELEASE) {
                notifyCameraError("Camera is already released");
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }
        } else if (currentState == State.OPENING) {
            if (command == Command.OPEN) {
                notifyCameraError("Camera opening is progress");
            } else if (command == Command.RELEASE) {
                handleReleaseCommand(true);
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }
        } else if (currentState == State.OPENED) {
            if (command == Command.OPEN) {
                notifyCameraError("Camera is already opened");
            } else if (command == Command.RELEASE) {
                handleReleaseCommand(false);
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }
        } else if (currentState == State.RELEASING) {
            if (command == Command.OPEN) {
                handleOpenCommand(true);
            } else if (command == Command.RELEASE) {
                notifyCameraError("Camera releasing in progress");
            } else {
                throw new CameraDeviceException("Unknown command: %s", command);
            }
        } else {
            throw new CameraDeviceException("Undefined current state: %s", currentState);
        }
    }

    /**
     * Only sets a flag; the report is built from the next camera frame handled in
     * decodeFrameAndNotify.
     */
    @Override
    public void requestTelemetryReport() {
        reportRequest = true;
    }

    private void resetPendingFlags() {
        pendingOpenFlag = false;
        pendingReleaseFlag = false;
    }

    /**
     * powerOn is set before anything else, so if the surface is not ready yet the open still
     * happens later in onSurfaceTextureStateChanged.
     */
    private void handleOpenCommand(boolean waitReleaseCompletion) {
        powerOn = true;

        if (waitReleaseCompletion) {
            Timber.d("Waiting camera release. Setup pending open flag");
            pendingOpenFlag = true;
            // Clearing the release flag means the later command wins: an OPEN cancels any RELEASE
            // still pending.
            pendingReleaseFlag = false;
        } else {
            if (isSurfaceReady()) {
                Timber.d("Surface ready. Opening camera");
                openCamera();
            } else {
                Timber.d("Surface is not ready. Waiting for surface available");
            }
        }
    }

    @SuppressLint("NewApi")
    private void openCamera() {
        setState(State.OPENING);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setState(State.RELEASED);
            notifyCameraError("You have no permissions to work with camera");
            return;
        }

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] ids;
        try {
            manager.getCameraIdList();
            ids = CameraUtils.getCameraIds(manager);
        } catch (CameraAccessException e) {
            String message = String.format("Failed to get cameras ID list: %s", e.getLocalizedMessage());
            setState(State.RELEASED);
            notifyCameraError(message);
            return;
        }

        // todo: implement handling multiple built-in cameras
        if (ids.length == 0) {
            setState(State.RELEASED);
            notifyCameraError("No built-in cameras on this device");
            return;
        } else {
            Timber.d("Supported built-in cameras:");
            for (String id : ids) {
                Timber.d("ID: %s", id);
            }
        }

        CameraType cameraType = getCameraType();
        String cameraId;
        // Example: with ids {"0","1"} a FRONT request opens "1" and BACK opens "0"; with one id
        // that camera is used whatever type was requested.
        if (ids.length == 1) {
            // Only one camera available
            cameraId = ids[0];
        } else if (cameraType == CameraType.BACK) {
            // The first camera is taken as back
            cameraId = ids[0];
        } else {
            // The second camera is taken as front
            cameraId = ids[1];
        }

        Timber.d("Opening %s camera with ID: %s", cameraType, cameraId);

        CameraCharacteristics characteristics;
        StreamConfigurationMap streamConfigurationMap;
        try {
            characteristics = manager.getCameraCharacteristics(cameraId);
            streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        } catch (CameraAccessException e) {
            setState(State.RELEASED);
            notifyCameraError("Failed to read camera characteristics");
            return;
        }

        if (streamConfigurationMap == null) {
            setState(State.RELEASED);
            notifyCameraError("Null stream configuration map");
            return;
        }

        Size[] outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
        Size suitableSize = CameraUtils.getSuitablePreviewSize(outputSizes);
        // A non-null previewSize also marks this open as still wanted; releaseCamera clears it,
        // and configureCamera then closes the late-opened device.
        synchronized (lock) {
            previewSize = suitableSize;
        }

        // The thread is created once and kept, so every later reader callback, device callback and
        // repeating request runs on the same looper.
        if (cameraThread == null) {
            cameraThread = new HandlerThread("camera_preview_thread");
            cameraThread.start();
        }
        final Looper looper = cameraThread.getLooper();
        final Handler handler = new Handler(looper);

        // The reader uses the configured output format and the chosen preview size, so its frames
        // match the preview resolution.
        int format = getOutputFormat().value();
        imageReader = ImageReader.newInstance(
                suitableSize.getWidth(),
                suitableSize.getHeight(),
                format,
                PREVIEW_BUFFERS_COUNT
        );
        //noinspection ResourceType
        imageReader.setOnImageAvailableListener(imageAvailableListener, handler);

        try {
            //noinspection ResourceType
            manager.openCamera(cameraId, stateCallback, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            String message = String.format("Failed to open camera: %s", e.getLocalizedMessage());
            notifyCameraError(message);
            // The reader already exists here, so releaseCamera is used rather than a plain state
            // reset, which closes it and ends in RELEASED.
            releaseCamera();
        }
    }

    /**
     * These callbacks run on cameraThread because its handler was passed to openCamera.
     */
    private final android.hardware.camera2.CameraDevice.StateCallback stateCallback = new android.hardware.camera2.CameraDevice.StateCallback() {
        @Override
        public void onOpened(android.hardware.camera2.CameraDevice camera) {
            Timber.d("Camera opened");
            configureCamera(camera);
        }

        @Override
        public void onDisconnected(android.hardware.camera2.CameraDevice camera) {
            Timber.d("Camera disconnected");
            synchronized (lock) {
                // The reference is dropped here; the device object itself is closed after the release below.
                LollipopCameraDevice.this.camera = null;
            }
            releaseCamera();
            camera.close();
        }

        @Override
        public void onError(android.hardware.camera2.CameraDevice camera, int error) {
            Timber.e("Camera error. Code: %d", error);
            releaseCamera();
            camera.close();
        }
    };

    /**
     * The whole setup runs under the lock so a release on another thread cannot interleave
     * halfway. The nested synchronized block below is re-entrant and does not block.
     */
    private void configureCamera(android.hardware.camera2.CameraDevice camera) {
        Timber.d("Configuring camera");
        TextureView textureView = getTextureView();
        SurfaceTexture texture = textureView.getSurfaceTexture();
        synchronized (lock) {
            if (previewSize == null) {
                // Released while the camera was opening, so this device is no longer wanted.
                camera.close();
                return;
            }
            LollipopCameraDevice.this.camera = camera;
            surface = new Surface(texture);
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            try {
                CaptureRequest.Builder requestBuilder = camera.createCaptureRequest(
                        android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
                // The preview surface shows frames in the TextureView and the reader surface feeds
                // onImageAvailable; both must also be in the session's surface list.
                requestBuilder.addTarget(surface);
                requestBuilder.addTarget(imageReader.getSurface());
                requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

                synchronized (lock) {
                    request = requestBuilder.build();
                }
            } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                String message = String.format("Failed to create capture request: %s", e.getLocalizedMessage());
                notifyCameraError(message);
                releaseCamera();
                return;
            }

            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(imageReader.getSurface());
            surfaces.add(surface);

            try {
                // A null handler makes the session callbacks run on the calling thread's looper,
                // which here is cameraThread because onOpened runs there.
                camera.createCaptureSession(surfaces, captureStateCallback, null);
            } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                String message = String.format("Failed to create capture session: %s", e.getLocalizedMessage());
                notifyCameraError(message);
                releaseCamera();
            }
        }
    }

    private final CameraCaptureSession.StateCallback captureStateCallback = new CameraCaptureSession.StateCallback() {
        // OPENED is set only after the repeating request is in place, so a pending release checked
        // on OPENED finds a running session to stop.
        @Override
        public void onConfigured(CameraCaptureSession session) {
            Timber.d("Session configured");
            synchronized (lock) {
                LollipopCameraDevice.this.session = session;
                Looper looper = cameraThread.getLooper();
                Handler handler = new Handler(looper);
                try {
                    session.setRepeatingRequest(request, null, handler);
                } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                    String message = String.format("Failed to set repeating request: %s", e.getLocalizedMessage());
                    notifyCameraError(message);
                    releaseCamera();
                    return;
                }
            }

            // Listeners are notified before the state changes, so they see the camera as opened
            // before any pending release acts on it.
            notifyCameraOpened();
            setState(State.OPENED);
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            notifyCameraError("Failed to configure session");
            releaseCamera();
        }
    };

    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            try {
                // Any runtime failure while acquiring or decoding is logged and the frame is
                // dropped; the finally block still closes an acquired image so the single reader
                // slot is freed.
                Image image = reader.acquireNextImage();

                try {
                    decodeFrameAndNotify(image);
                } finally {
                    image.close();
                }
            } catch (RuntimeException e) {
                Timber.e("Error acquiring latest image: %s", e.getLocalizedMessage());
            }
        }
    };

    /**
     * Runs only on the real-camera path in decodeFrameAndNotify, so no report is produced while a
     * WannabeCamera is supplying frames.
     */
    private void checkTelemetryRequestStatus(Image image) {
        if (reportRequest) {
            LollipopTelemetryReport report = composeTelemetryReport(image);
            notifyTelemetryReportReady(report);
            reportRequest = false;
        }
    }

    /**
     * While a WannabeCamera is set, the camera image only paces delivery and its own planes are
     * ignored. A switch between sources in either direction drops the sized buffers, because the
     * two sources may have different frame sizes.
     */
    private void decodeFrameAndNotify(Image image) {
        WannabeCamera wannabeCamera = getWannabeCamera();
        if ((wannabeCamera != null && !hasWannabeCamera) || (wannabeCamera == null && hasWannabeCamera)) {
            resetPlaneBuffers();
        }

        if (wannabeCamera == null) {
            if (image != null) {
                checkTelemetryRequestStatus(image);
                if (isFrameDecodingEnabled()) {
                    byte[] data = extractYUVFrame(image);
                    int width = image.getWidth();
                    int height = image.getHeight();
                    notifyFrameAvailable(data, width, height);
                }
            }
        } else {
            if (isFrameDecodingEnabled()) {
                YuvPlane[] planes = wannabeCamera.getPlanes();
                int width = wannabeCamera.getFrameWidth();
                int height = wannabeCamera.getFrameHeight();
                byte[] data = extractYUVFrame(width, height, planes);
                notifyFrameAvailable(data, width, height);
            }
        }

        hasWannabeCamera = (wannabeCamera != null);
    }

    @SuppressWarnings("unused")
    private byte[] getByteArray(ByteBuffer buffer) {
        // Copies every remaining byte and leaves the buffer position at its limit.
        int bufferSize = buffer.remaining();
        byte[] byteArray = new byte[bufferSize];
        buffer.get(byteArray);
        return byteArray;
    }

    /**
     * Reads plane indices 0 to 2, so the image must have at least three planes. Each plane's pixel
     * and row stride is written into the message and kept as a YuvPlane for the report.
     */
    private LollipopTelemetryReport composeTelemetryReport(Image image) {
        Image.Plane[] planes = image.getPlanes();
        YuvPlane[] yuvPlanes = new YuvPlane[3];
        int width = image.getWidth();
        int height = image.getHeight();
        String message = String.format("Number of YUV planes: %d\n", planes.length);

        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        message += String.format("PLANE 0: " +
                "pixel stride = %s, " +
                "row stride = %d\n", pixelStride, rowStride);
        yuvPlanes[0] = new YuvPlane(planes[0]);

        pixelStride = planes[1].getPixelStride();
        rowStride = planes[1].getRowStride();
        message += String.format("PLANE 1: " +
                "pixel stride = %s, " +
                "row stride = %d\n", pixelStride, rowStride);
        yuvPlanes[1] = new YuvPlane(planes[1]);

        pixelStride = planes[2].getPixelStride();
        rowStride = planes[2].getRowStride();
        message += String.format("PLANE 2: " +
                "pixel stride = %s, " +
                "row stride = %d", pixelStride, rowStride);
        yuvPlanes[2] = new YuvPlane(planes[2]);
        return new LollipopTelemetryReport(width, height, message, yuvPlanes);
    }

    /**
     * The next frame reallocates both buffers to its own size and plane layout.
     */
    private void resetPlaneBuffers() {
        dstPlanes = null;
        frameBuffer = null;
    }

    private byte[] extractYUVFrame(Image image) {
        Image.Plane[] planes = image.getPlanes();
        int planesCount = planes.length;

        if (dstPlanes == null) {
            dstPlanes = new YuvPlane[planesCount];
            for (int i = 0; i < planesCount; ++i) {
                Image.Plane plane = planes[i];
                dstPlanes[i] = new YuvPlane(plane);
            }
        } else {
            // Refills the planes made from the first image; each get reads exactly
            // yuvPlane.data.length bytes from the plane buffer's current position.
            for (int i = 0; i < planesCount; ++i) {
                Image.Plane plane = planes[i];
                YuvPlane yuvPlane = dstPlanes[i];
                ByteBuffer src = plane.getBuffer();
                src.get(yuvPlane.data);
            }
        }

        // dstPlanes is indexed 0 to 2 below, so the image needs at least three planes.
        return extractYUVFrame(image.getWidth(), image.getHeight(), dstPlanes);
    }

    private byte[] extractYUVFrame(int frameWidth, int frameHeight, YuvPlane... planes) {
        // Packs the Y, U and V planes into one buffer: the Y rows first, then interleaved V/U pairs
        YuvPlane yPlane = planes[0];
        YuvPlane uPlane = planes[1];
        YuvPlane vPlane = planes[2];

        // Allocated once from the first frame's size. Example: 640x480 gives 307200 Y bytes plus
        // 153600 chroma bytes, 460800 in all, the same 12 bits per pixel as NV21.
        if (frameBuffer == null) {
            int spaceY = frameWidth * frameHeight;
            int spaceUV = (frameWidth * frameHeight) / 2;
            frameBuffer = new byte[spaceY + spaceUV];
        }

        // Y first
        int dst = 0;
        int srcOffset;

        for (int y = 0; y < frameHeight; y++) {
            // The row stride can be larger than the width because of padding, so only frameWidth
            // bytes are copied per row. Example: width 640 with row stride 704 copies 640 bytes
            // per row and skips 64.
            srcOffset = y * yPlane.rowStride;
            System.arraycopy(yPlane.data, srcOffset, frameBuffer, dst, frameWidth);
            dst += frameWidth;
        }

        // The span is measured in source bytes, so each row yields frameWidth/2 chroma samples for
        // any pixel stride. Example: width 640 with pixel stride 2 gives a span of 640 stepped by
        // 2, which is 320 pairs; with pixel stride 1 the span is 320 stepped by 1.
        int usableLineSize = (frameWidth * uPlane.pixelStride) / 2;
        int usableLinesCount = frameHeight / 2;

        int srcPixelX = 0;
        int srcPixelY = 0;

        while (true) {
            // The same offset, built from the U plane's strides, is used for the V plane, so both
            // planes must share one layout.
            srcOffset = srcPixelY * uPlane.rowStride + srcPixelX;
            byte u = uPlane.data[srcOffset];
            byte v = vPlane.data[srcOffset];

            frameBuffer[dst++] = v;
            frameBuffer[dst++] = u;

            srcPixelX += uPlane.pixelStride;
            if (srcPixelX >= usableLineSize) {
                // switch to next row
                srcPixelX = 0;
                srcPixelY++;

                // Example: height 480 stops after 240 chroma rows; with 320 pairs per row that
                // writes 153600 bytes and fills the buffer exactly.
                if (srcPixelY == usableLinesCount) {
                    // full frame was decoded
                    break;
                }
            }
        }

        return frameBuffer;
    }

    private void handleReleaseCommand(boolean waitOpenCompletion) {
        // Clearing powerOn stops a later surface-available event from reopening the camera.
        powerOn = false;

        if (waitOpenCompletion) {
            // todo: implement the scenario
            Timber.w("Pending handleReleaseCommand() not implemented yet");
            pendingOpenFlag = false;
            // The release runs from onCameraStateChanged when OPENED is reached; a late-opened
            // device is also closed in configureCamera because releaseCamera clears previewSize.
            pendingReleaseFlag = true;
        } else {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        // The flags are cleared at the start, so only an OPEN posted while this release runs is
        // still pending when RELEASED is reached.
        setState(State.RELEASING);

        resetPendingFlags();

        // The reader is closed outside the lock, and it is closed first so no new frames are
        // queued while the session is torn down.
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        synchronized (lock) {
            // A null previewSize tells a configureCamera that runs later that this open was
            // cancelled.
            previewSize = null;
            request = null;

            if (session != null) {
                // The session is stopped before the device is closed. If stopRepeating throws, the
                // session reference is kept, but the surface and the device are still released
                // below.
                try {
                    session.stopRepeating();
                    session.close();
                    session = null;
                } catch (CameraAccessException e) {
                    Timber.e("Failed to close session: %s", e);
                }
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (camera != null) {
                camera.close();
                camera = null;
            }
        }

        // RELEASED is set before listeners are told, so a pending OPEN can start a new open before
        // notifyCameraReleased runs.
        setState(State.RELEASED);
        notifyCameraReleased();
    }
}
