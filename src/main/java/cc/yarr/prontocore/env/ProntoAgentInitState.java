/*
 * Agent initialization states with native int codes. The codes skip 2, so fromInt maps each code
 * explicitly and throws IllegalArgumentException for any unmapped value.
 */
package cc.yarr.prontocore.env;

public enum ProntoAgentInitState {
    OK(0),
    Setup(1),
    Error(3);

    private final int value;

    ProntoAgentInitState(int value) {
        this.value = value;
    }

    public int toInt() {
        return this.value;
    }

    public static ProntoAgentInitState fromInt(int value) {
        switch (value) {
            case 0:
                return OK;

            case 1:
                return Setup;

            case 3:
                return Error;
        }

        throw new IllegalArgumentException();
    }
}
