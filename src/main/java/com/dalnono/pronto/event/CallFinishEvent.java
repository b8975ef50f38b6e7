package com.dalnono.pronto.event;

// Called when call is finished
public class CallFinishEvent {

}
