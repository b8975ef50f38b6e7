/*
 * Every member, getInstance included, delegates to the static Languages helper.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.Language;
import cc.yarr.prontocore.env.LanguageCultureInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of Language, over languages.json (Languages). The static
 * initializer no longer loads the library.
 */
@Implements(Language.class)
public class ShadowLanguage {
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static Language getInstance() {
        return Languages.instance();
    }

    @Implementation
    protected LanguageCultureInfo getCurrentCulture() {
        return Languages.currentCulture();
    }

    @Implementation
    protected LanguageCultureInfo[] getLanguageCultureInfoItems() {
        return Languages.cultureInfos();
    }

    @Implementation
    protected void setCulture(LanguageCultureInfo info) {
        Languages.setCulture(info);
    }

    @Implementation
    protected String getString(String key) {
        return Languages.string(key);
    }
}
