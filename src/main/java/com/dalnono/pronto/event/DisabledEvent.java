/*
 * Empty marker class, so its type alone is the message.
 */
package com.dalnono.pronto.event;

public class DisabledEvent {

}
