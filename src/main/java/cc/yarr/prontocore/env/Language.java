/*
 * Native localization access: getInstance returns a Language handle, which reports the current
 * culture, lists available cultures, switches culture and looks up strings by key.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class Language {
    static {
        // Runs on class initialization, so the library is loaded before getInstance executes.
        // Later loads of the same library in this class loader are ignored.
        System.loadLibrary("prontocore");
    }

    private final ByteBuffer ptr;

    private Language(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public static native Language getInstance();

    public native LanguageCultureInfo getCurrentCulture();
    public native LanguageCultureInfo[] getLanguageCultureInfoItems();
    public native void setCulture(LanguageCultureInfo info);
    public native String getString(String key);
}
