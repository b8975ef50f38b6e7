/*
 * Kinds of journal entry, each with a fixed int.
 */
package cc.yarr.prontocore.voip;

public enum CallJournalNoteType {
    Incoming(0), Outgoing(1), Missed(2);

    private final int value;

    CallJournalNoteType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static CallJournalNoteType fromInt(int value) {
        // Positional lookup: fromInt(2) is Missed, and any value past 2 throws.
        return values()[value];
    }
}
