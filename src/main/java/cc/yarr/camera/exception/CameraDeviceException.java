/*
 * Unchecked camera error whose message String.format builds from a pattern and arguments.
 */
package cc.yarr.camera.exception;

public class CameraDeviceException extends RuntimeException {

    public CameraDeviceException(String format, Object ... args) {
        super(String.format(format, args));
    }
}
