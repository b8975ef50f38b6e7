/*
 * Implements Call for a one-to-one call around a fixed CallAgent, with an optional MCUAgent that
 * can be set later. Outgoing audio and video go to the MCU agent while one is set and to the call
 * agent otherwise, and setting it back to null restores direct sending.
 */
package com.dalnono.pronto.model;

import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.MCUAgent;

import com.dalnono.pronto.util.sip.AudioStack;

public class SingleCall implements Call {
    private MCUAgent mcuAgent;
    private final CallAgent callAgent;
    private final Direction direction;
    private final Type type;

    private AudioStack audio;

    public SingleCall(final CallAgent callAgent, final Direction direction, final Type type) {
        this.callAgent = callAgent;
        this.direction = direction;
        this.type = type;
    }

    @Override
    public CallAgent getCallAgent() {
        return callAgent;
    }

    @Override
    public MCUAgent getMCUAgent() {
        return mcuAgent;
    }

    @Override
    public void setMCUAgent(final MCUAgent mcuAgent) {
        this.mcuAgent = mcuAgent;
    }

    @Override
    public String getPeer() {
        // Returns an empty string instead of null when the agent has no end point yet.
        return callAgent.getEndPoint() != null ? callAgent.getEndPoint().getPeer() : "";
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean isGroup() {
        // Single call to one peer
        return false;
    }

    @Override
    public void setAudio(final AudioStack audio) {
        this.audio = audio;
    }

    @Override
    public AudioStack getAudio() {
        return audio;
    }

    @Override
    public void sendAudio(byte[] buf, int offset) {
        // The MCU check comes first, so once that agent is set it takes all outgoing frames; with
        // neither agent the frame is dropped.
        if (mcuAgent != null)
            mcuAgent.sendAudio(buf, offset);
        else if (callAgent != null)
            callAgent.sendAudio(buf, offset);
    }

    @Override
    public void sendVideo(byte[] buf, int width, int height) {
        if (mcuAgent != null)
            mcuAgent.sendVideo(buf, width, height);
        else if (callAgent != null)
            callAgent.sendVideo(buf, width, height);
    }
}
