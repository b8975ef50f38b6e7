package com.dalnono.pronto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * The device's camera that Robolectric leaves out: a back ("0") and a front ("1") camera the app may use, the display
 * giving each shown TextureView its surface, and the camera sending a frame (Y, U and V planes) to the ImageReaders
 * its repeating request targets. The shadows below are listed in robolectric.properties.
 */
public final class DeviceCamera {

    /** The camera whose capture session runs, and the request it repeats. */
    private static volatile String opened;
    private static volatile CaptureRequest repeating;

    private DeviceCamera() {
    }

    /** Adds the two cameras and grants the app the camera, as the user does when asked. */
    public static void install() {
        CameraManager manager = (CameraManager) Host.app().getSystemService(Context.CAMERA_SERVICE);
        for (int id = 0; id < 2; id++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING,
                    id == 0 ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                    .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                    .build());
            shadowOf(manager).addCamera(String.valueOf(id), characteristics);
        }
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        opened = null;
        repeating = null;
    }

    /** The id of the camera that sends frames, or null. */
    public static String opened() {
        return opened;
    }

    /** The display draws the activity: each shown TextureView without a surface gets one. */
    public static void draw(Activity activity) {
        draw(activity.getWindow().getDecorView());
        Host.idle();
    }

    private static void draw(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTexture() == null) {
            TextureView texture = (TextureView) view;
            SurfaceTexture surface = new SurfaceTexture(0);
            texture.setSurfaceTexture(surface);
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(group.getChildAt(i));
            }
        }
    }

    /** The open camera, once its session runs, sends one frame to each ImageReader its repeating request targets. */
    public static void capture() {
        for (int i = 0; i < 20 && repeating == null; i++) {
            Host.idle();
        }
        CaptureRequest request = repeating;
        if (request != null) {
            for (Surface surface : request.getTargets()) {
                if (surface.getClass().getName().contains("FakeSurface")) {
                    surface.unlockCanvasAndPost(surface.lockCanvas(null));
                }
            }
        }
        Host.idle();
    }

    /** Notes which camera streams; as on a device, a null handler means the calling thread's looper. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class ShadowDevice extends ShadowCameraDeviceImpl {
        @RealObject
        private CameraDeviceImpl real;

        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            opened = real.getId();
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }

        @Implementation
        @Override
        protected void close() {
            if (real.getId().equals(opened)) {
                opened = null;
                repeating = null;
            }
            super.close();
        }
    }

    /** Keeps the request the camera repeats. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class ShadowSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener,
                Handler handler) {
            repeating = request;
            return 1;
        }
    }

    /** A captured image has Y, U and V planes (Y 100, U 110, V 120), as a YUV_420_888 frame has. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image real;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            int width = real.getWidth();
            int height = real.getHeight();
            Class<?> type = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = type.getDeclaredConstructor(real.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Object planes = Array.newInstance(type, 3);
            Array.set(planes, 0, plane.newInstance(real, width, 1, filled(width * height, 100)));
            Array.set(planes, 1, plane.newInstance(real, width, 2, filled(width * height / 2 - 1, 110)));
            Array.set(planes, 2, plane.newInstance(real, width, 2, filled(width * height / 2 - 1, 120)));
            return planes;
        }

        private static ByteBuffer filled(int size, int value) {
            byte[] bytes = new byte[size];
            Arrays.fill(bytes, (byte) value);
            return ByteBuffer.wrap(bytes);
        }
    }
}
