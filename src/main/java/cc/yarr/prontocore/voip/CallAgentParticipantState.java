/*
 * Participant states, each with a fixed int.
 */
package cc.yarr.prontocore.voip;

public enum CallAgentParticipantState {
    Connected(0), Calling(1), Ringing(2), Error(3), Muted(4);

    private int value;

    CallAgentParticipantState(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static CallAgentParticipantState fromInt(int value) {
        // Looks up by position in values(); fromInt(4) returns Muted, and fromInt(5) throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
