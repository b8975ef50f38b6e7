/*
 * Base for a camera state machine bound to a TextureView. A texture listener tracks whether the
 * surface is ready, and the class holds the current State; subclasses handle commands and react to
 * state changes through the abstract hooks. The camera type chooses, from the configuration, the
 * expected frame format and the flip and rotate flags. Subclasses hand raw frames to
 * notifyFrameAvailable, which runs the CameraUtils conversion and transformation steps on the main
 * thread before calling back. Every notify method posts to a main-looper Handler, so
 * DeviceStateCallback is always called on the main thread, in posting order.
 */
package cc.yarr.camera.statemachine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import cc.yarr.camera.config.CameraParameters;
import cc.yarr.camera.config.DeviceConfiguration;
import cc.yarr.camera.exception.CameraDeviceException;
import cc.yarr.camera.telemetry.TelemetryReport;
import cc.yarr.camera.type.CameraType;
import cc.yarr.camera.type.Command;
import cc.yarr.camera.type.OutputFormat;
import cc.yarr.camera.type.State;
import cc.yarr.camera.util.CameraUtils;
import cc.yarr.camera.util.WannabeCamera;

import timber.log.Timber;

public abstract class CameraDevice {

    /*
        Features of a camera device:
            - holds current state
            - supports only following states: RELEASED, OPENING, OPENED, RELEASING
            - supports commands: OPEN, RELEASE
            - delivers all callbacks on the main thread
     */

    private OutputFormat format;

    /**
     * Selects which configuration entry supplies the format and the transformation flags; see
     * setCameraType.
     */
    private CameraType cameraType;
    /**
     * Optional frame source; null means none, as set by enableWannabeCamera and
     * disableWannabeCamera.
     */
    private WannabeCamera wannabe;

    /**
     * Working buffers reused across frames and touched only inside main-thread runnables; each is
     * sized to the incoming frame's byte length.
     */
    private byte[] frame_nv21;
    private byte[] frame_nv21_transformed;
    private byte[] frame_yuv420p;

    /**
     * Size of the previous frame, used to detect a size change; both start at 0.
     */
    private int lastImageWidth;
    private int lastImageHeight;

    private volatile boolean surfaceReady;
    /**
     * Guarded by this object's monitor through setState and getState; starts as RELEASED.
     */
    private State state = State.RELEASED;
    private final TextureView view;
    private final DeviceConfiguration configuration;
    private final DeviceStateCallback callback;
    private final Handler handler;
    private final Context context;
    /**
     * Copies texture availability into surfaceReady and forwards each change to the subclass hook.
     */
    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Timber.d("Surface texture available (%d x %d)", width, height);
            surfaceReady = true;
            onSurfaceTextureStateChanged(true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Timber.d("Surface texture size changed (%d x %d)", width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Timber.d("Surface texture destroyed");
            surfaceReady = false;
            onSurfaceTextureStateChanged(false);
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // not implemented
        }
    };

    /**
     * Bit set: 0x01 flips horizontally, 0x02 flips vertically, 0x04 rotates. Each frame reads it
     * on the main thread when it is processed.
     */
    private volatile int transformation;
    private volatile boolean allowFrameDecoding = true;

    /**
     * Attaches the listener and picks the camera type; it may call onSurfaceTextureStateChanged
     * before the subclass constructor has run.
     */
    public CameraDevice(TextureView textureView, DeviceConfiguration configuration, DeviceStateCallback callback) {
        context = textureView.getContext();
        transformation = 0;

        this.view = textureView;
        this.configuration = configuration;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());

        view.setSurfaceTextureListener(textureListener);

        int cameraCount = CameraUtils.getNumberOfCameras(context);
        // With more than one camera the front type is chosen; with one or none, the back type.
        if (cameraCount > 1) {
            setCameraType(CameraType.FRONT);
        } else {
            setCameraType(CameraType.BACK);
        }

        // Covers a texture that was already available before the listener was attached, so its
        // readiness is not missed.
        if (view.isAvailable()) {
            Timber.d("Surface texture available");
            surfaceReady = true;
            onSurfaceTextureStateChanged(true);
        }

    }

    public DeviceConfiguration getConfiguration() {
        return configuration;
    }

    public TextureView getTextureView() {
        return view;
    }

    protected boolean isSurfaceReady() {
        return this.surfaceReady;
    }

    /**
     * The subclass hook runs synchronously while the monitor is held, so any open or release it
     * starts runs nested inside this call.
     */
    protected synchronized void setState(State state) {
        this.state = state;
        onCameraStateChanged(state);
    }

    public synchronized State getState() {
        return state;
    }

    protected void notifyCameraOpened() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCameraOpened();
            }
        });
    }

    /**
     * Replaces the whole flag set, including the value from the configuration; for example
     * flipHorizontal with rotate gives 0x01 | 0x04 = 5.
     */
    public void applyFrameTransformations(boolean flipHorizontal, boolean flipVertical, boolean rotate) {
        transformation = 0;
        if (flipHorizontal) {
            transformation |= 0x01;
        }
        if (flipVertical) {
            transformation |= 0x01 << 1;
        }
        if (rotate) {
            transformation |= 0x01 << 2;
        }
    }

    /**
     * Takes the per-camera-type value straight from the configuration.
     */
    protected void applyFrameTransformations(int transformation) {
        this.transformation = transformation;
    }

    public boolean hasFlipHorizontalFlag() {
        return (transformation & 0x01) == 0x01;
    }

    public boolean hasFlipVerticalFlag() {
        return (transformation & 0x01 << 1) == 0x01 << 1;
    }

    public boolean hasRotationFlag() {
        return (transformation & 0x01 << 2) == 0x01 << 2;
    }

    /**
     * The bytes in yuv are read later on the main thread, so the caller must leave that array
     * unchanged until the runnable has run.
     */
    protected void notifyFrameAvailable(final byte[] yuv, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // A size change discards all three buffers, so the next step reallocates them at
                // the new length.
                if (width != lastImageWidth || height != lastImageHeight) {
                    frame_nv21 = null;
                    frame_nv21_transformed = null;
                    frame_yuv420p = null;
                }

                lastImageWidth = width;
                lastImageHeight = height;

                if (frame_nv21 == null) {
                    frame_nv21 = new byte[yuv.length];
                    frame_nv21_transformed = new byte[yuv.length];
                    frame_yuv420p = new byte[yuv.length];
                }

                // Rotation swaps the reported size; for example a 640 x 480 frame goes out as 480
                // x 640.
                boolean needRotation = (transformation & 0x01 << 2) != 0;

                // Sums the values returned by each CameraUtils step and passes the total to the
                // callback as latency.
                long delay = 0;

                // The source format comes from the configuration of the current camera type, not
                // from the frame. NV21 input only needs copying, and any other format throws on
                // the main thread.
                if (format == OutputFormat.YV12) {
                    delay += CameraUtils.convert_yv12_to_nv21(yuv, frame_nv21, width, height);
                } else if (format == OutputFormat.YUV_420_888) {
                    delay += CameraUtils.convert_yuv420_888_to_nv21(yuv, frame_nv21, width, height);
                } else if (format == OutputFormat.NV21) {
                    System.arraycopy(yuv, 0, frame_nv21, 0, yuv.length);
                } else {
                    throw new RuntimeException(String.format("Frame format %s not implemented", format));
                }

                delay += CameraUtils.transform_nv21_frame(frame_nv21, frame_nv21_transformed, width, height, transformation);
                delay += CameraUtils.convert_nv21_to_yuv420p(frame_nv21_transformed, frame_yuv420p, width, height);

                int resultWidth = needRotation ? height : width;
                int resultHeight = needRotation ? width : height;

                // frame_yuv420p is overwritten by the next frame of the same size, so a listener
                // that keeps the data must copy it.
                callback.onFrameAvailable(frame_yuv420p, resultWidth, resultHeight, delay);
            }
        });
    }

    protected void notifyTelemetryReportReady(final TelemetryReport report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTelemetryReport(report);
            }
        });
    }

    protected void notifyCameraError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }

    protected void notifyCameraReleased() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCameraReleased();
            }
        });
    }

    public abstract OutputFormat getOutputFormat() throws CameraDeviceException;

    public abstract void post(Command command);

    public abstract void requestTelemetryReport();

    protected abstract void onSurfaceTextureStateChanged(boolean surfaceReady);

    protected abstract void onCameraStateChanged(State state);

    /**
     * Reloads the format and transformation from the configuration, replacing any flags set
     * through applyFrameTransformations; it does not itself reopen the camera.
     */
    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
        updateFrameTransformation(cameraType);

        CameraParameters parameters = configuration.getParameters(cameraType);
        format = parameters.format;
    }

    private void updateFrameTransformation(CameraType cameraType) {
        CameraParameters parameters = configuration.getParameters(cameraType);
        applyFrameTransformations(parameters.transformation);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    protected DeviceConfiguration getDeviceConfiguration() {
        return configuration;
    }

    public WannabeCamera getWannabeCamera() {
        return wannabe;
    }

    public void disableFrameDecoding() {
        allowFrameDecoding = false;
    }

    public boolean isFrameDecodingEnabled() {
        return allowFrameDecoding;
    }

    public void enableWannabeCamera(WannabeCamera wannabe) {
        this.wannabe = wannabe;
    }

    public void disableWannabeCamera() {
        this.wannabe = null;
    }
}
