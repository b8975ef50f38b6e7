/*
 * Immutable incoming message carrying the sender and its text; it can only be built through its
 * private constructor.
 */
package cc.yarr.prontocore.messenger;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DialogIM {
    public final String peer;
    public final String text;

    private DialogIM(String peer, String text) {
        this.peer = peer;
        this.text = text;
    }
}
