/*
 * Carries no fields, so receivers respond to its type alone.
 */
package com.dalnono.pronto.event;

public class MuteSoundEvent {

}
