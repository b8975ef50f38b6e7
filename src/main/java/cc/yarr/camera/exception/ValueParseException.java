/*
 * Checked exception whose message String.format builds from a pattern and arguments.
 */
package cc.yarr.camera.exception;

public class ValueParseException extends Exception {

    public ValueParseException(String format, Object ... args) {
        super(String.format(format, args));
    }
}
