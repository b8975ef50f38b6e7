/*
 * Group chat modelled as a Peer. Connecting, listing participants and sending invitations are
 * native calls. The visible name is computed in Java from the display string, with the peer id as
 * a fallback.
 */
package cc.yarr.prontocore.messenger;

import android.text.TextUtils;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;

import java.nio.ByteBuffer;

public class Multichat extends Peer {

    private MultichatListener listener;

    protected Multichat(ByteBuffer ptr) {
        super(ptr);
    }

    public String getVisibleName() {
        // Trimmed first, so a name made only of spaces counts as empty; for example, "  " becomes
        // "" and getPeer() is returned instead.
        String ret = getDisplayString().trim();
        if (TextUtils.isEmpty(ret))
            ret = getPeer();
        return ret;
    }

    public void setListener(MultichatListener listener) {
        this.listener = listener;
    }

    public native void connect(String id, CompletionListener listener);

    public native void disconnect(CompletionListener listener);

    public native String getConnectedID();

    public native boolean getConnected();

    public native Peer[] getParticipants();

    public native void invite(String peer);
}
