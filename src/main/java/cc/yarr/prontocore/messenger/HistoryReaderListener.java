/*
 * Single callback signalling that stored history should be refreshed.
 */
package cc.yarr.prontocore.messenger;

public interface HistoryReaderListener {
    void onNeedToUpdate();
}
