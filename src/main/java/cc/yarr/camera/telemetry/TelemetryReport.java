package cc.yarr.camera.telemetry;

/**
 * What a camera device reports about one real frame after requestTelemetryReport().
 */
public abstract class TelemetryReport {
    public final int width;
    public final int height;
    public final String message;

    protected TelemetryReport(int width, int height, String message) {
        this.width = width;
        this.height = height;
        this.message = message;
    }
}
