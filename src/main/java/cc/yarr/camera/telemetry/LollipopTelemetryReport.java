package cc.yarr.camera.telemetry;

import cc.yarr.camera.util.YuvPlane;

/**
 * Report of the camera2 device: the Image planes with their strides.
 */
public class LollipopTelemetryReport extends TelemetryReport {
    public final YuvPlane[] planes;

    public LollipopTelemetryReport(int width, int height, String message, YuvPlane[] planes) {
        super(width, height, message);
        this.planes = planes;
    }
}
