package com.dalnono.pronto;

import cc.yarr.prontocore.env.ProntoAgent;
import cc.yarr.prontocore.env.ProntoAgentListener;

import java.io.File;
import java.nio.file.Files;

/** The other party: a second agent of the core in this process, signed in as another account of the stand-in server. */
public final class Remote implements ProntoAgentListener {

    public final ProntoAgent agent;
    private boolean initialized;
    private boolean refused;

    private Remote(ProntoAgent agent) {
        this.agent = agent;
    }

    /** Signs in user@mail.example with its password and waits until the core reports it initialized. */
    public static Remote signIn(String user) throws Exception {
        return signIn(user, user + "-pass");
    }

    /** Signs in user@mail.example with this password; throws when the core refuses it or never reports it initialized. */
    public static Remote signIn(String user, String password) throws Exception {
        File dir = Files.createTempDirectory("remote-" + user).toFile();
        Remote remote = new Remote(ProntoAgent.create(dir.getPath() + "/"));
        remote.agent.setListener(remote);
        remote.agent.setup(user, "mail.example", password);
        for (int i = 0; i < 20 && !remote.initialized && !remote.refused; i++) {
            Host.idle();
        }
        if (!remote.initialized) {
            throw new IllegalStateException(user + " could not sign in");
        }
        return remote;
    }

    @Override
    public void onInitialized() {
        initialized = true;
    }

    @Override
    public void onStatusChanged() {
    }

    @Override
    public void onStatusMessageChanged() {
    }

    @Override
    public void onServerAuthException() {
        refused = true;
    }

    @Override
    public void onServerConnectionException(String error, int code) {
    }
}
