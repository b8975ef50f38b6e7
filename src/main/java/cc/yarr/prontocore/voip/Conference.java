/*
 * Conference modelled as a Peer. Members are invited, removed, muted or unmuted by peer string,
 * the conference is started natively, and its call is reachable as a CallAgent. One
 * ConferenceListener can be set.
 */
package cc.yarr.prontocore.voip;

import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;

public class Conference extends Peer {

    private ConferenceListener listener;

    protected Conference(ByteBuffer ptr) {
        super(ptr);
    }

    public void setListener(ConferenceListener listener) {
        this.listener = listener;
    }

    public native void kill(String peer);

    public native void invite(String peer);

    public native void mute(String peer);

    public native void unmute(String peer);

    public native void muteAll();

    public native void start();

    public native CallAgent getCallAgent();
}
