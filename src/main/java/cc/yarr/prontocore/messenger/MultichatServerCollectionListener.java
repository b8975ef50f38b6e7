/*
 * Notified when a server is added to or removed from a MultichatServerCollection.
 */
package cc.yarr.prontocore.messenger;

public interface MultichatServerCollectionListener {
    void onMultichatServerAdded(MultichatServer multichatServer);

    void onMultichatServerRemoved(MultichatServer multichatServer);
}
