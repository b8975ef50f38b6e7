/*
 * Native-backed email entry with a type and a value string. The public type accessors convert
 * between the enum and the native int code. make creates a new native email from a type and a
 * value, for use with ExtendedPeerEmailCollection.add. Finalization calls dispose.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ExtendedPeerEmail {
    private final ByteBuffer ptr;

    private ExtendedPeerEmail(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public ExtendedPeerEmailType getType() {
        return ExtendedPeerEmailType.fromInt(this.getTypeInt());
    }

    public void setType(ExtendedPeerEmailType type) {
        this.setTypeInt(type.toInt());
    }

    /**
     * A null type throws NullPointerException at toInt before reaching native code.
     */
    public static ExtendedPeerEmail make(ExtendedPeerEmailType type, String value) {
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

    private static native ExtendedPeerEmail make(int type, String value);

    private native void dispose();
}
