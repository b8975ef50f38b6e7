/*
 * Receives lifecycle events, converted frames with their latency, telemetry reports and error
 * messages from CameraDevice.
 */
package cc.yarr.camera.statemachine;

import cc.yarr.camera.telemetry.TelemetryReport;

public interface DeviceStateCallback {

    void onCameraOpened();

    void onFrameAvailable(byte[] data, int width, int height, long latency);

    void onTelemetryReport(TelemetryReport report);

    void onCameraReleased();

    void onError(String error);
}
