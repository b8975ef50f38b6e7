/*
 * Native-backed phone entry with a type and a value string. The public type accessors convert
 * between the enum and the native int code. make creates a new native phone from a type and a
 * value, for use with ExtendedPeerPhoneCollection.add. Finalization calls dispose.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ExtendedPeerPhone {
    private final ByteBuffer ptr;

    private ExtendedPeerPhone(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public ExtendedPeerPhoneType getType() {
        return ExtendedPeerPhoneType.fromInt(this.getTypeInt());
    }

    public void setType(ExtendedPeerPhoneType type) {
        this.setTypeInt(type.toInt());
    }

    /**
     * A null type throws NullPointerException at toInt before reaching native code.
     */
    public static ExtendedPeerPhone make(ExtendedPeerPhoneType type, String value) {
        return make(type.toInt(), value);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    private native int getTypeInt();

    private native void setTypeInt(int type);

    public native String getValue();

    public native void setValue(String value);

    private static native ExtendedPeerPhone make(int type, String value);

    private native void dispose();
}
