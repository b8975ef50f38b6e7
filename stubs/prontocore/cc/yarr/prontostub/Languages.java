package cc.yarr.prontostub;

import cc.yarr.prontocore.env.Language;
import cc.yarr.prontocore.env.LanguageCultureInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for prontocore's language table, read from languages.json: the cultures with their
 * display names and translated strings. The Language singleton lives as long as the process (the
 * app keeps it in a static field); the chosen culture goes back to the default for each
 * Robolectric application.
 */
final class Languages {
    static final class Culture {
        final String code;
        final String name;
        final Map<String, String> strings = new HashMap<>();

        Culture(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private static final List<Culture> cultures = new ArrayList<>();
    private static final Map<Object, Culture> infos = new IdentityHashMap<>();
    private static final List<LanguageCultureInfo> infoList = new ArrayList<>();
    private static Culture defaultCulture;
    private static Culture current;
    private static Object application;
    private static Language instance;

    private Languages() {
    }

    static synchronized Language instance() {
        if (instance == null) {
            load();
            instance = ReflectionHelpers.callConstructor(Language.class, ClassParameter.from(ByteBuffer.class, ByteBuffer.allocate(8)));
        }
        return instance;
    }

    private static void load() {
        try {
            JSONObject data = new JSONObject(ProntoServer.resource("languages.json"));
            JSONArray list = data.getJSONArray("cultures");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Culture c = new Culture(o.getString("culture"), o.getString("name"));
                JSONObject strings = o.getJSONObject("strings");
                for (Iterator<String> keys = strings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    c.strings.put(key, strings.getString(key));
                }
                cultures.add(c);
                LanguageCultureInfo info = ReflectionHelpers.callConstructor(LanguageCultureInfo.class,
                        ClassParameter.from(ByteBuffer.class, ByteBuffer.allocate(8).putInt(0, i)));
                infos.put(info, c);
                infoList.add(info);
                if (c.code.equals(data.getString("default"))) {
                    defaultCulture = c;
                }
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Cannot read languages.json", e);
        }
    }

    private static Culture current() {
        Object app = RuntimeEnvironment.getApplication();
        if (current == null || app != application) {
            current = defaultCulture;
            application = app;
        }
        return current;
    }

    static synchronized LanguageCultureInfo currentCulture() {
        return infoList.get(cultures.indexOf(current()));
    }

    static synchronized LanguageCultureInfo[] cultureInfos() {
        return infoList.toArray(new LanguageCultureInfo[0]);
    }

    static synchronized void setCulture(LanguageCultureInfo info) {
        current();
        current = infos.get(info);
    }

    /**
     * The current culture's text for key, or null when it has none.
     */
    static synchronized String string(String key) {
        return current().strings.get(key);
    }

    static synchronized Culture culture(Object info) {
        return infos.get(info);
    }
}
