package com.dalnono.pronto.event;

/**
 * Signal that contact changes have been applied
 */
public class ContactEditApplyEvent {

}
