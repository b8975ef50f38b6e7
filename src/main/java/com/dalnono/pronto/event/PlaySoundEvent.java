package com.dalnono.pronto.event;

/**
 * Carries no data; receivers act on the event type alone.
 */
public class PlaySoundEvent {

}
