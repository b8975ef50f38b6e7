/*
 * Keys and literals shared by the configuration checker and reader: the generic fallback name,
 * camera and parameter keys, and the parts of API-level keys such as "api >= 21".
 */
package cc.yarr.camera.config;

/**
 * Preset parameter names.
 */
@SuppressWarnings("all")
public class ConfigParameter {
    public static final String GENERIC_DEVICE_MANUFACTURER = "generic";
    public static final String GENERIC_DEVICE_MODEL = "generic";

    public static final String FRONT_CAMERA = "front_camera";
    public static final String BACK_CAMERA = "back_camera";

    public static final String FRAME_FORMAT = "format";
    public static final String FRAME_TRANSFORMATION = "transformation";
    public static final String SURFACE_ORIENTATION = "surface_orientation";

    public static final String API_LEVEL_PREFIX = "api";

    /**
     * Middle token of a three-token API key, compared against the device API level.
     */
    public static final String LEVEL_LEQUAL = "<=";
    public static final String LEVEL_LESS = "<";
    public static final String LEVEL_GREATER= ">";
    public static final String LEVEL_GEQUAL = ">=";
    public static final String LEVEL_EQUAL = "==";
}
