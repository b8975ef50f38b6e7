package cc.yarr.camera.util;

import android.annotation.TargetApi;
import android.media.Image;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * Copy of one plane of a camera Image: its bytes and strides. The array keeps its size, so the
 * planes of later frames can be read into it again with plane.getBuffer().get(data).
 */
public class YuvPlane {
    public byte[] data;
    public int rowStride;
    public int pixelStride;

    /**
     * Copies what is left in the plane buffer without moving its position, so the same Image can
     * still be read afterwards (a telemetry report is built before the frame is decoded).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YuvPlane(Image.Plane plane) {
        ByteBuffer buffer = plane.getBuffer();
        data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        rowStride = plane.getRowStride();
        pixelStride = plane.getPixelStride();
    }
}
