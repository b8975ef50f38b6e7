/*
 * Notified when a multichat is added to or removed from a server.
 */
package cc.yarr.prontocore.messenger;

public interface MultichatServerListener {
    void onMultichatAdded(Multichat multichat);

    void onMultichatRemoved(Multichat multichat);
}
