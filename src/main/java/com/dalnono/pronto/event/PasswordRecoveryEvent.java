/*
 * Immutable outcome holding a success flag and a string error code, both stored as passed.
 */
package com.dalnono.pronto.event;

/** Password recovery request has finished.
 */
public class PasswordRecoveryEvent {

    public final boolean success;
    public final String errorCode;

    public PasswordRecoveryEvent(boolean success, String errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

}
