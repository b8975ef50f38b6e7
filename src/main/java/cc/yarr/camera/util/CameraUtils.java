package cc.yarr.camera.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Camera queries and pixel conversions.
 *
 * Frame layouts (width and height even, as camera frames are):
 * - NV21: width*height Y bytes, then height/2 rows of width/2 interleaved V,U pairs.
 * - YV12: as Android lays out its YV12 buffers: Y rows of yStride = align16(width) bytes, then
 *   the V plane and then the U plane, each height/2 rows of uvStride = align16(yStride / 2) bytes.
 *   With a width that is a multiple of 32 there is no padding.
 * - YUV420p (I420): width*height Y bytes, then the U plane, then the V plane, each
 *   (width/2)*(height/2) bytes with no padding.
 *
 * Each conversion returns the time it took in milliseconds; the camera device adds these up into
 * the latency it reports with a frame.
 */
public class CameraUtils {
    /**
     * Video calls send frames of this size or, if the camera has none, the largest that fits in
     * it.
     */
    private static final int PREFERRED_PREVIEW_WIDTH = 640;
    private static final int PREFERRED_PREVIEW_HEIGHT = 480;

    private CameraUtils() {
    }

    /**
     * Counts the cameras through camera2 from Lollipop on, through the old Camera API before.
     * A camera2 access failure counts as no camera.
     */
    public static int getNumberOfCameras(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                return manager.getCameraIdList().length;
            } catch (CameraAccessException e) {
                Timber.e("Failed to get cameras ID list: %s", e.getLocalizedMessage());
                return 0;
            }
        }

        return Camera.getNumberOfCameras();
    }

    /**
     * The camera ids ordered back-facing first, then front-facing, then any other, because the
     * camera2 device takes the first id as the back camera and the second as the front one.
     * The order among cameras of the same facing is the manager's.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String[] getCameraIds(CameraManager manager) throws CameraAccessException {
        List<String> ids = new ArrayList<>();
        List<String> frontIds = new ArrayList<>();
        List<String> otherIds = new ArrayList<>();

        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                ids.add(id);
            } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                frontIds.add(id);
            } else {
                otherIds.add(id);
            }
        }

        ids.addAll(frontIds);
        ids.addAll(otherIds);
        return ids.toArray(new String[0]);
    }

    public static Camera.Size getSuitablePreviewSize(List<Camera.Size> sizes) {
        int[] widths = new int[sizes.size()];
        int[] heights = new int[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            widths[i] = sizes.get(i).width;
            heights[i] = sizes.get(i).height;
        }

        return sizes.get(findSuitableSize(widths, heights));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Size getSuitablePreviewSize(Size[] sizes) {
        int[] widths = new int[sizes.length];
        int[] heights = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            widths[i] = sizes[i].getWidth();
            heights[i] = sizes[i].getHeight();
        }

        return sizes[findSuitableSize(widths, heights)];
    }

    /**
     * The largest size (by area) within the preferred size; if none fits, the smallest one.
     */
    private static int findSuitableSize(int[] widths, int[] heights) {
        int best = -1;
        int smallest = 0;
        for (int i = 0; i < widths.length; i++) {
            int area = widths[i] * heights[i];
            if (area < widths[smallest] * heights[smallest]) {
                smallest = i;
            }

            boolean fits = widths[i] <= PREFERRED_PREVIEW_WIDTH && heights[i] <= PREFERRED_PREVIEW_HEIGHT;
            if (fits && (best < 0 || area > widths[best] * heights[best])) {
                best = i;
            }
        }

        return best >= 0 ? best : smallest;
    }

    /**
     * A preview callback buffer for the old Camera API, sized as its documentation says: the
     * YV12 stride rules for YV12, width*height*bitsPerPixel/8 otherwise.
     *
     * @return null for a format whose bits per pixel are unknown.
     */
    public static byte[] allocPreviewBuffer(int width, int height, int imageFormat) {
        if (imageFormat == ImageFormat.YV12) {
            int yStride = align16(width);
            int uvStride = align16(yStride / 2);
            return new byte[yStride * height + 2 * uvStride * (height / 2)];
        }

        int bitsPerPixel = ImageFormat.getBitsPerPixel(imageFormat);
        if (bitsPerPixel <= 0) {
            return null;
        }

        return new byte[width * height * bitsPerPixel / 8];
    }

    /**
     * YV12 (with Android's stride rules) to NV21.
     */
    public static long convert_yv12_to_nv21(byte[] src, byte[] dst, int width, int height) {
        long start = System.nanoTime();

        int yStride = align16(width);
        int uvStride = align16(yStride / 2);
        int vOffset = yStride * height;
        int uOffset = vOffset + uvStride * (height / 2);

        for (int row = 0; row < height; row++) {
            System.arraycopy(src, row * yStride, dst, row * width, width);
        }

        int dstIndex = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                dst[dstIndex++] = src[vOffset + row * uvStride + col];
                dst[dstIndex++] = src[uOffset + row * uvStride + col];
            }
        }

        return elapsedMillis(start);
    }

    /**
     * The camera2 device hands its YUV_420_888 Image already packed as Y rows followed by
     * interleaved V,U pairs (the strides are applied there), which is NV21, so this is a copy.
     */
    public static long convert_yuv420_888_to_nv21(byte[] src, byte[] dst, int width, int height) {
        long start = System.nanoTime();

        System.arraycopy(src, 0, dst, 0, width * height * 3 / 2);

        return elapsedMillis(start);
    }

    /**
     * Applies the transformation mask to an NV21 frame: 0x01 mirrors it horizontally, 0x02 flips
     * it vertically, then 0x04 rotates it 90 degrees clockwise, which makes the result
     * height x width.
     */
    public static long transform_nv21_frame(byte[] src, byte[] dst, int width, int height, int mask) {
        long start = System.nanoTime();

        boolean flipHorizontal = (mask & 0x01) != 0;
        boolean flipVertical = (mask & 0x02) != 0;
        boolean rotate = (mask & 0x04) != 0;

        int frameSize = width * height;
        // Y samples one by one, then the V,U pairs, which move together on the half-size grid.
        transformPlane(src, 0, dst, 0, width, height, 1, flipHorizontal, flipVertical, rotate);
        transformPlane(src, frameSize, dst, frameSize, width / 2, height / 2, 2, flipHorizontal, flipVertical, rotate);

        return elapsedMillis(start);
    }

    private static void transformPlane(byte[] src, int srcOffset, byte[] dst, int dstOffset,
                                       int width, int height, int sampleSize,
                                       boolean flipHorizontal, boolean flipVertical, boolean rotate) {
        int dstWidth = rotate ? height : width;

        for (int y = 0; y < height; y++) {
            int flippedY = flipVertical ? height - 1 - y : y;
            for (int x = 0; x < width; x++) {
                int flippedX = flipHorizontal ? width - 1 - x : x;

                // Clockwise: the first row becomes the last column.
                int dstX = rotate ? height - 1 - flippedY : flippedX;
                int dstY = rotate ? flippedX : flippedY;

                int srcIndex = srcOffset + (y * width + x) * sampleSize;
                int dstIndex = dstOffset + (dstY * dstWidth + dstX) * sampleSize;
                for (int i = 0; i < sampleSize; i++) {
                    dst[dstIndex + i] = src[srcIndex + i];
                }
            }
        }
    }

    /**
     * NV21 to YUV420p (I420). Only width*height matters, so a rotated frame converts the same.
     */
    public static long convert_nv21_to_yuv420p(byte[] src, byte[] dst, int width, int height) {
        long start = System.nanoTime();

        int frameSize = width * height;
        int chromaSize = frameSize / 4;

        System.arraycopy(src, 0, dst, 0, frameSize);
        for (int i = 0; i < chromaSize; i++) {
            dst[frameSize + i] = src[frameSize + 2 * i + 1];
            dst[frameSize + chromaSize + i] = src[frameSize + 2 * i];
        }

        return elapsedMillis(start);
    }

    /**
     * YUV420p (I420) to NV21.
     */
    public static long convert_yuv420p_to_nv21(byte[] src, byte[] dst, int width, int height) {
        long start = System.nanoTime();

        int frameSize = width * height;
        int chromaSize = frameSize / 4;

        System.arraycopy(src, 0, dst, 0, frameSize);
        for (int i = 0; i < chromaSize; i++) {
            dst[frameSize + 2 * i] = src[frameSize + chromaSize + i];
            dst[frameSize + 2 * i + 1] = src[frameSize + i];
        }

        return elapsedMillis(start);
    }

    /**
     * NV21 to opaque ARGB_8888 pixels (rows packed, as Bitmap.setPixels takes them) with the
     * BT.601 limited-range integer formula.
     */
    public static long convert_nv21_to_argb8888(byte[] nv21, int[] argb, int width, int height) {
        long start = System.nanoTime();

        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            int uvRowOffset = frameSize + (row / 2) * width;
            for (int col = 0; col < width; col++) {
                int c = (nv21[row * width + col] & 0xff) - 16;
                int uvIndex = uvRowOffset + (col & ~1);
                int e = (nv21[uvIndex] & 0xff) - 128;
                int d = (nv21[uvIndex + 1] & 0xff) - 128;

                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);

                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }

        return elapsedMillis(start);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    private static int align16(int value) {
        return (value + 15) & ~15;
    }

    private static long elapsedMillis(long startNanos) {
        return (System.nanoTime() - startNanos) / 1000000;
    }
}
