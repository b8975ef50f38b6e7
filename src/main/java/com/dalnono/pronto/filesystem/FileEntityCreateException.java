/*
 * Checked error raised when a file entity is built with an empty name.
 */
package com.dalnono.pronto.filesystem;

public class FileEntityCreateException extends Throwable {

    public FileEntityCreateException(String messageFormat, Object ...args) {
        super(String.format(messageFormat, args));
    }
}
