/*
 * Typing states, each with a fixed int that is exchanged with native code.
 */
package cc.yarr.prontocore.messenger;

public enum DialogIMState {
    Composing(0), Paused(1), Reset(2);

    private final int value;

    DialogIMState(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static DialogIMState fromInt(int value) {
        // Indexes values(), so the ints must match declaration order; for example, 1 gives Paused
        // and 3 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
