package com.dalnono.pronto;

import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.CallAgentListener;
import cc.yarr.prontocore.voip.CallAgentParticipant;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The other party's phone: a second agent of the core (Remote) that rings on an incoming call, dials, and keeps
 * what its call reports (state changes, the audio and video frames it receives).
 */
public final class RemotePhone implements CallAgentListener {

    public final Remote remote;
    /** The call ringing or dialled last. */
    public CallAgent call;
    /** "ringing", "answered", "rejected", "finished", "transformed", "exception" in order. */
    public final List<String> events = new ArrayList<>();
    public final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    /** The size ("480x640") of each video frame received. */
    public final List<String> frames = new ArrayList<>();

    private RemotePhone(Remote remote) {
        this.remote = remote;
        remote.agent.getVoIP().setListener(incoming -> {
            call = incoming;
            incoming.setListener(this);
            events.add("ringing");
        });
    }

    public static RemotePhone signIn(String user) throws Exception {
        return new RemotePhone(Remote.signIn(user));
    }

    /** Calls the peer, with or without video. */
    public void dial(String peer, boolean video) {
        call = remote.agent.getVoIP().create(peer);
        call.setListener(this);
        if (video) {
            call.videoCall();
        } else {
            call.call();
        }
    }

    /** Whether the phone has received this sound among the audio it heard. */
    public boolean heard(byte[] sound) {
        byte[] all = heard.toByteArray();
        for (int i = 0; i + sound.length <= all.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(all, i, i + sound.length), sound)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCallAnswered() {
        events.add("answered");
    }

    @Override
    public void onCallFinished() {
        events.add("finished");
    }

    @Override
    public void onCallRejected() {
        events.add("rejected");
    }

    @Override
    public void onCallException(int errorCode, String errorMessage) {
        events.add("exception");
    }

    @Override
    public void onCallRemoteTransformed() {
        events.add("transformed");
    }

    @Override
    public void onParticipantsInfo(CallAgentParticipant[] participants) {
    }

    @Override
    public void onPCMDataReceived(byte[] data) {
        heard.write(data, 0, data.length);
    }

    @Override
    public void onYUVDataReceived(byte[] data, int width, int height) {
        frames.add(width + "x" + height);
    }
}
