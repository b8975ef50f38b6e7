package cc.yarr.camera.type;

/**
 * State of a CameraDevice: RELEASED -> OPENING -> OPENED -> RELEASING -> RELEASED.
 */
public enum State {
    RELEASED,
    OPENING,
    OPENED,
    RELEASING
}
