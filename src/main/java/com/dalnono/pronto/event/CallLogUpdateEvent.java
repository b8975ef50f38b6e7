package com.dalnono.pronto.event;

// Fired when the call log gets updated.
public class CallLogUpdateEvent {

}
