/*
 * Both getters read the culture record that Languages.culture finds for the wrapper.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.LanguageCultureInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of LanguageCultureInfo: a culture of languages.json.
 */
@Implements(LanguageCultureInfo.class)
public class ShadowLanguageCultureInfo {
    @RealObject
    private LanguageCultureInfo real;

    @Implementation
    protected String getCulture() {
        return Languages.culture(real).code;
    }

    @Implementation
    protected String getDisplayName() {
        return Languages.culture(real).name;
    }
}
