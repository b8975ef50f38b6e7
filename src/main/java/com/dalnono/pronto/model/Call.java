/*
 * Describes one audio or video call, one-to-one or group, that holds an AudioStack and forwards
 * outgoing audio and video frames through a CallAgent or an MCUAgent, depending on the
 * implementation.
 */
package com.dalnono.pronto.model;

import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.MCUAgent;

import com.dalnono.pronto.util.sip.AudioStack;

public interface Call {

    public enum Type {
        AUDIO, VIDEO
    }

    public enum Direction {
        INCOMING, OUTGOING
    }

    CallAgent getCallAgent();

    MCUAgent getMCUAgent();

    void setMCUAgent(MCUAgent mcuAgent);

    String getPeer();

    Direction getDirection();

    Type getType();

    boolean isGroup();

    void setAudio(final AudioStack audio);

    AudioStack getAudio();

    void sendAudio(byte[] buf, int offset);

    void sendVideo(byte[] buf, int width, int height);
}
