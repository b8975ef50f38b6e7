/*
 * Immutable login outcome that holds a success flag, an error message and an integer error code,
 * all stored as passed.
 */
package com.dalnono.pronto.event;

/** Login procedure finished
 */
public class LoginResultEvent {

    public final boolean success;
    public final String errorMessage;
    public final int errorCode;

    public LoginResultEvent(boolean success, String errorMessage, int errorCode) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

}
