package cc.yarr.prontocore.env;

/**
 * Phone kinds with native int codes equal to their ordinals. For example, stored code 2 gives
 * values()[2], Cell, and codes outside 0 to 3 throw ArrayIndexOutOfBoundsException.
 */
public enum ExtendedPeerPhoneType {
    Home(0),
    Work(1),
    Cell(2),
    Fax(3);

    private final int value;
    ExtendedPeerPhoneType(int value) {
        this.value = value;
    }

    int toInt() {
        return this.value;
    }

    static ExtendedPeerPhoneType fromInt(int type) {
        return ExtendedPeerPhoneType.values()[type];
    }
}
