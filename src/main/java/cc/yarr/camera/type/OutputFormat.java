package cc.yarr.camera.type;

import android.graphics.ImageFormat;

import cc.yarr.camera.exception.ValueParseException;

/**
 * Format of the frames the camera delivers. In the JSON configuration it is spelled "yv12",
 * "yuv_420_888" or "nv21".
 */
public enum OutputFormat {
    YV12("yv12", ImageFormat.YV12),
    YUV_420_888("yuv_420_888", ImageFormat.YUV_420_888),
    NV21("nv21", ImageFormat.NV21);

    private final String symbol;
    private final int imageFormat;

    OutputFormat(String symbol, int imageFormat) {
        this.symbol = symbol;
        this.imageFormat = imageFormat;
    }

    /**
     * @return the android.graphics.ImageFormat code of this format.
     */
    public int value() {
        return imageFormat;
    }

    public static OutputFormat parse(String value) throws ValueParseException {
        for (OutputFormat format : values()) {
            if (format.symbol.equals(value)) {
                return format;
            }
        }

        // The checker formats this message once more (JsonCheckerException), so a '%' of the
        // value is doubled here to come out single there.
        throw new ValueParseException("Unknown frame format '%s', expected one of: yv12, yuv_420_888, nv21", value.replace("%", "%%"));
    }
}
