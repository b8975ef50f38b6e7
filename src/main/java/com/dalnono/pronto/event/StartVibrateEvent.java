/*
 * Empty marker type, so its type alone carries the signal.
 */
package com.dalnono.pronto.event;

public class StartVibrateEvent {

}
