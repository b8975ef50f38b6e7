package cc.yarr.camera.config;

import cc.yarr.camera.type.OutputFormat;

/**
 * Class that contains reference to a camera parameters.
 */
public class CameraParameters {
    /**
     * Specified format of the output camera frames.
     */
    public OutputFormat format;

    /**
     * Transformation that should be applied to the camera frames.
     */
    public int transformation;

    /**
     * The orientation of the surface.
     */
    public int surfaceOrientation;
}
