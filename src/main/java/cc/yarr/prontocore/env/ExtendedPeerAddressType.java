/*
 * Address kinds with the int codes exchanged with native code.
 */
package cc.yarr.prontocore.env;

public enum ExtendedPeerAddressType {
    Home(0),
    Work(1);

    private final int value;
    ExtendedPeerAddressType(int value) {
        this.value = value;
    }

    int toInt() {
        return this.value;
    }

    static ExtendedPeerAddressType fromInt(int type) {
        // Works only while each code equals its ordinal. A code outside 0 to 1 throws
        // ArrayIndexOutOfBoundsException.
        return ExtendedPeerAddressType.values()[type];
    }
}
