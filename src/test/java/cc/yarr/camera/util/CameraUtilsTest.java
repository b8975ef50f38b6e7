/*
 * Checks CameraUtils' frame conversions and transformations on one small frame, comparing every
 * output with results worked out by hand. The NV21 bytes are the source for most tests, and I420
 * holds the same frame in planar order. transform runs transform_nv21_frame with a mask into a
 * fresh array of NV21's length. The YV12 test builds padded strides by hand, and the ARGB test
 * supplies its own luma and chroma values.
 */
package cc.yarr.camera.util;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A 4x2 frame: Y rows 1 2 3 4 / 5 6 7 8, and two chroma samples, (V,U) = (10,20) on the left half
 * and (30,40) on the right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraUtilsTest {
    private static final int W = 4;
    private static final int H = 2;
    /**
     * The first W*H = 8 bytes are Y; the remaining W*H/2 = 4 bytes are one (V,U) pair per 2x2
     * block.
     */
    private static final byte[] NV21 = {1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 30, 40};
    /**
     * Planar order puts U before V: U of the left and right blocks (20, 40), then V (10, 30).
     */
    private static final byte[] I420 = {1, 2, 3, 4, 5, 6, 7, 8, 20, 40, 10, 30};

    private static byte[] transform(int mask) {
        byte[] dst = new byte[NV21.length];
        CameraUtils.transform_nv21_frame(NV21, dst, W, H, mask);
        return dst;
    }

    @Test
    public void yv12WithPaddedStridesBecomesNv21() {
        // Width 4: the Y stride and the chroma stride are both aligned to 16.
        byte[] yv12 = new byte[16 * 2 + 16 + 16];
        // Y row 0 starts at offset 0 and row 1 at offset 16, the stride.
        System.arraycopy(new byte[]{1, 2, 3, 4}, 0, yv12, 0, 4);
        System.arraycopy(new byte[]{5, 6, 7, 8}, 0, yv12, 16, 4);
        // YV12 stores V before U: the V plane starts after the 16*2 Y bytes, and the U plane
        // starts one 16-byte chroma row later (height/2 = 1 row).
        System.arraycopy(new byte[]{10, 30}, 0, yv12, 32, 2);
        System.arraycopy(new byte[]{20, 40}, 0, yv12, 48, 2);
        byte[] nv21 = new byte[yv12.length];

        CameraUtils.convert_yv12_to_nv21(yv12, nv21, W, H);

        // The output is as long as the padded input, so only the packed 12-byte frame is compared.
        assertArrayEquals(NV21, Arrays.copyOf(nv21, NV21.length));
    }

    @Test
    public void packedYuv420888IsAlreadyNv21() {
        byte[] nv21 = new byte[NV21.length];
        // The input is the NV21 bytes themselves; with no padding, the output is expected to equal
        // them.
        CameraUtils.convert_yuv420_888_to_nv21(NV21, nv21, W, H);
        assertArrayEquals(NV21, nv21);
    }

    @Test
    public void transformationsMoveLumaAndChromaPairs() {
        assertArrayEquals(NV21, transform(0x00));
        // Mask 0x01 reverses each Y row (1 2 3 4 becomes 4 3 2 1) and swaps the two chroma pairs,
        // since each pair covers one half.
        assertArrayEquals(new byte[]{4, 3, 2, 1, 8, 7, 6, 5, 30, 40, 10, 20}, transform(0x01));
        // Mask 0x02 swaps the two Y rows; the single chroma row is unchanged.
        assertArrayEquals(new byte[]{5, 6, 7, 8, 1, 2, 3, 4, 10, 20, 30, 40}, transform(0x02));
        // Clockwise into 2x4: the bottom row becomes the first column.
        assertArrayEquals(new byte[]{5, 1, 6, 2, 7, 3, 8, 4, 10, 20, 30, 40}, transform(0x04));
        // Mask 0x05 matches mirroring first and rotating second: the mirrored bottom row 8 7 6 5
        // becomes the first column, and the right block's pair (30,40) moves to the top block.
        assertArrayEquals(new byte[]{8, 4, 7, 3, 6, 2, 5, 1, 30, 40, 10, 20}, transform(0x05));
        // Mask 0x07 adds the vertical flip, so before rotation the rows are 8 7 6 5 / 4 3 2 1, and
        // the first column reads 4 3 2 1.
        assertArrayEquals(new byte[]{4, 8, 3, 7, 2, 6, 1, 5, 30, 40, 10, 20}, transform(0x07));
    }

    @Test
    public void nv21AndYuv420pConvertBothWays() {
        byte[] i420 = new byte[NV21.length];
        // Both directions are checked, so a round trip returns the original bytes.
        CameraUtils.convert_nv21_to_yuv420p(NV21, i420, W, H);
        assertArrayEquals(I420, i420);

        byte[] nv21 = new byte[I420.length];
        CameraUtils.convert_yuv420p_to_nv21(I420, nv21, W, H);
        assertArrayEquals(NV21, nv21);
    }

    @Test
    public void nv21BecomesArgbWithBt601() {
        // Left block grey chroma with black and white luma, right block pure red.
        byte[] nv21 = {16, (byte) 235, 81, 81, (byte) 235, 16, 81, 81, (byte) 128, (byte) 128, (byte) 240, 90};
        int[] argb = new int[W * H];

        CameraUtils.convert_nv21_to_argb8888(nv21, argb, W, H);

        int black = 0xff000000;
        int white = 0xffffffff;
        int red = 0xffff0000;
        // Red is luma 81 with V 240 and U 90: R = 1.164*(81-16) + 1.596*(240-128) ≈ 254.5, which
        // gives 255, while G ≈ -0.5 and B ≈ -1 clamp to 0.
        assertArrayEquals(new int[]{black, white, red, red, white, black, red, red}, argb);
    }
}
