package cc.yarr.camera.type;

/**
 * Camera of the device, the key of the per-camera parameters in a DeviceConfiguration.
 */
public enum CameraType {
    FRONT,
    BACK
}
