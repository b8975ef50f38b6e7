/*
 * Native-backed postal address: type, street, city, state, country, suite, postal code and post
 * box. The public type accessors convert between the enum and the int code used natively. The
 * public make builds a new native address of a given type, which can then be passed to
 * ExtendedPeerAddressCollection.add. Finalization calls dispose.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class ExtendedPeerAddress {
    private final ByteBuffer ptr;

    private ExtendedPeerAddress(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public ExtendedPeerAddressType getType() {
        // fromInt indexes values() by the stored code, so 0 gives Home and 1 gives Work. Any other
        // code throws ArrayIndexOutOfBoundsException.
        return ExtendedPeerAddressType.fromInt(this.getTypeInt());
    }

    public void setType(ExtendedPeerAddressType type) {
        this.setTypeInt(type.toInt());
    }

    /**
     * A null type throws NullPointerException at toInt before any native code runs. The native
     * make needs the prontocore library already loaded, for example by initializing ProntoAgent or
     * Language.
     */
    public static ExtendedPeerAddress make(ExtendedPeerAddressType type) {
        return make(type.toInt());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    private native int getTypeInt();

    private native void setTypeInt(int type);

    public native String getStreet();

    public native void setStreet(String value);

    public native String getCity();

    public native void setCity(String value);

    public native String getState();

    public native void setState(String value);

    public native String getCountry();

    public native void setCountry(String value);

    public native String getSuite();

    public native void setSuite(String value);

    public native String getPostalCode();

    public native void setPostalCode(String value);

    public native String getPostBox();

    public native void setPostBox(String value);

    private static native ExtendedPeerAddress make(int type);

    private native void dispose();
}
