package cc.yarr.camera.type;

/**
 * Commands accepted by CameraDevice.post().
 */
public enum Command {
    OPEN,
    RELEASE
}
