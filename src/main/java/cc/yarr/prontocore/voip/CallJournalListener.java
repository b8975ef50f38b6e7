/*
 * Single callback for when the call journal has been updated.
 */
package cc.yarr.prontocore.voip;

public interface CallJournalListener {
    void onUpdated();
}
