package cc.yarr.camera.telemetry;

/**
 * Report of the old Camera API device: the raw preview frame.
 */
public class DeprecatedTelemetryReport extends TelemetryReport {
    public final byte[] frame;

    public DeprecatedTelemetryReport(byte[] frame, int width, int height, String info) {
        super(width, height, info);
        // Copied, because the camera refills the preview buffer with later frames.
        this.frame = frame.clone();
    }
}
