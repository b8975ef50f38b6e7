package cc.yarr.prontocore.env;

/**
 * Email kinds with native int codes. fromInt indexes values(), so 1 gives Work, and a code other
 * than 0 or 1 throws ArrayIndexOutOfBoundsException.
 */
public enum ExtendedPeerEmailType {
    Home(0),
    Work(1);

    private final int value;
    ExtendedPeerEmailType(int value) {
        this.value = value;
    }

    int toInt() {
        return this.value;
    }

    static ExtendedPeerEmailType fromInt(int type) {
        return ExtendedPeerEmailType.values()[type];
    }
}
