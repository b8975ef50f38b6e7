/*
 * Carries no fields, so receivers act on its type alone.
 */
package com.dalnono.pronto.event;

public class EnableSpeakerEvent {

}
