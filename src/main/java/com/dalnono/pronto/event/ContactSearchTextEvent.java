package com.dalnono.pronto.event;

/** Contact search occured and text has changed.
 * Contact search switching on represented by
 * ContactSearchSwitchEvent event.
 */
public class ContactSearchTextEvent {

    public final String text;

    /**
     * The text is stored exactly as passed, with no null or empty check.
     */
    public ContactSearchTextEvent(String text) {
        this.text = text;
    }

}
