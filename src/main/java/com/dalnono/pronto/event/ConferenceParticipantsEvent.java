/*
 * Wraps an array of CallAgentParticipant; only the reference is final, so the array's elements can
 * still change.
 */
package com.dalnono.pronto.event;

import cc.yarr.prontocore.voip.CallAgentParticipant;

public class ConferenceParticipantsEvent {

    public final CallAgentParticipant[] participants;

    public ConferenceParticipantsEvent(CallAgentParticipant[] participants) {
        this.participants = participants;
    }

}
