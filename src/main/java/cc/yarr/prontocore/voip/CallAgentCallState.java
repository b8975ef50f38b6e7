/*
 * Call lifecycle states, each with a fixed int.
 */
package cc.yarr.prontocore.voip;

public enum CallAgentCallState {
    Created(0), Calling(1), Dialogue(2), Finished(3);

    private final int value;

    CallAgentCallState(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static CallAgentCallState fromInt(int value) {
        // Indexes values(), so the ints must stay equal to declaration order; for example,
        // fromInt(2) returns Dialogue.
        return values()[value];
    }
}
