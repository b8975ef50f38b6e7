/*
 * Checked exception signalling that an agent could not be created, with or without a detail
 * message.
 */
package cc.yarr.prontocore.env.exceptions;

public class FailedToCreateProntoAgentException extends Exception {
    public FailedToCreateProntoAgentException() {
        super();
    }

    public FailedToCreateProntoAgentException(String detailMessage) {
        super(detailMessage);
    }
}
