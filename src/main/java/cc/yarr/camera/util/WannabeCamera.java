package cc.yarr.camera.util;

/**
 * Frame source that stands in for the camera: while one is enabled on a CameraDevice, each camera
 * frame is replaced by its planes. The old Camera API takes planes[0].data as the whole frame; the
 * camera2 device takes planes[0..2] as the Y, U and V planes with their strides.
 */
public interface WannabeCamera {

    YuvPlane[] getPlanes();

    int getFrameWidth();

    int getFrameHeight();
}
