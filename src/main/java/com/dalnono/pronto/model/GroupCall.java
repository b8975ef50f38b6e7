/*
 * Implements Call for a conference, taking its peer once at construction and its call agent from
 * the conference on each request. MCU agents are not supported, so getMCUAgent returns null and
 * setMCUAgent does nothing; audio goes through the conference's agent and video is dropped.
 */
package com.dalnono.pronto.model;

import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.Conference;
import cc.yarr.prontocore.voip.MCUAgent;

import com.dalnono.pronto.util.sip.AudioStack;

public class GroupCall implements Call {
    private String peer;
    private final Conference conference;
    private final Direction direction;
    private final Type type;

    private AudioStack audio;

    public GroupCall(final Conference conference, final Direction direction, final Type type) {
        this.conference = conference;
        // The peer is copied here and is not refreshed from the conference later.
        peer = conference.getPeer();
        this.direction = direction;
        this.type = type;
    }

    public Conference getConference() {
        return conference;
    }

    @Override
    public CallAgent getCallAgent() {
        // Not cached, so each call reflects what the conference returns at that moment.
        return conference.getCallAgent();
    }

    @Override
    public MCUAgent getMCUAgent() {
        // unsupported
        return null;
    }

    @Override
    public void setMCUAgent(final MCUAgent mcuAgent) {
        // unsupported
    }

    @Override
    public String getPeer() {
        return peer;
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
        return true;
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
        // Frames are dropped when the conference has no call agent.
        final CallAgent agent = getCallAgent();
        if (agent != null)
            agent.sendAudio(buf, offset);
    }

    @Override
    public void sendVideo(byte[] buf, int width, int height) {
        // NO-OP
    }
}
