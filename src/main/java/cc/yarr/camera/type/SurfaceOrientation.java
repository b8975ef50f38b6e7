package cc.yarr.camera.type;

import cc.yarr.camera.exception.ValueParseException;

/**
 * Display orientation of the preview surface in degrees, spelled "0", "90", "180" or "270" in the
 * JSON configuration.
 */
public class SurfaceOrientation {

    private SurfaceOrientation() {
    }

    /**
     * @return 0, 90, 180 or 270, as Camera.setDisplayOrientation takes it.
     */
    public static int parse(String value) throws ValueParseException {
        if ("0".equals(value)) {
            return 0;
        } else if ("90".equals(value)) {
            return 90;
        } else if ("180".equals(value)) {
            return 180;
        } else if ("270".equals(value)) {
            return 270;
        }

        // The checker formats this message once more (JsonCheckerException), so a '%' of the
        // value is doubled here to come out single there.
        throw new ValueParseException("Unknown surface orientation '%s', expected one of: 0, 90, 180, 270", value.replace("%", "%%"));
    }
}
