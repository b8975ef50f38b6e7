/*
 * Native-backed culture entry with a culture string and a display name. Equality and hashing both
 * come from getCulture, so two handles with the same culture string are equal and hash alike.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class LanguageCultureInfo {
    private final ByteBuffer ptr;

    private LanguageCultureInfo(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    @Override
    public String toString() {
        // Returns the display name, so list or text views show the readable name.
        return getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        if (o != null) {
            if (o == this) {
                equals = true;
            }
            else if (o instanceof LanguageCultureInfo) {
                LanguageCultureInfo other = (LanguageCultureInfo)o;
                // A null culture on this side throws NullPointerException, and a non-culture
                // object compares unequal.
                equals = getCulture().equals(other.getCulture());
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return getCulture().hashCode();
    }

    public native String getCulture();
    public native String getDisplayName();
}
