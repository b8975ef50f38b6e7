package cc.yarr.camera.type;

import cc.yarr.camera.exception.ValueParseException;

/**
 * Frame transformation of the JSON configuration: "none" or any of "flip_horizontal",
 * "flip_vertical" and "rotate_90" joined with '+', e.g. "flip_horizontal+rotate_90". The flips are
 * applied first, then the frame is rotated 90 degrees clockwise.
 */
public class Transformation {
    private static final int NONE = 0x00;
    private static final int FLIP_HORIZONTAL = 0x01;
    private static final int FLIP_VERTICAL = 0x02;
    private static final int ROTATE_90 = 0x04;

    private Transformation() {
    }

    /**
     * @return the bit mask: 0x01 horizontal flip, 0x02 vertical flip, 0x04 rotation.
     */
    public static int parse(String value) throws ValueParseException {
        if ("none".equals(value)) {
            return NONE;
        }

        int mask = NONE;
        for (String token : value.split("\\+", -1)) {
            if ("flip_horizontal".equals(token)) {
                mask |= FLIP_HORIZONTAL;
            } else if ("flip_vertical".equals(token)) {
                mask |= FLIP_VERTICAL;
            } else if ("rotate_90".equals(token)) {
                mask |= ROTATE_90;
            } else {
                // The checker formats this message once more (JsonCheckerException), so a '%' of
                // the value is doubled here to come out single there.
                throw new ValueParseException("Unknown frame transformation '%s', expected none or flip_horizontal, flip_vertical, rotate_90 joined with '+'", value.replace("%", "%%"));
            }
        }

        return mask;
    }
}
