/*
 * Has no fields, so receivers act on the type alone.
 */
package com.dalnono.pronto.event;

public class StopVibrateEvent {

}
