/*
 * Runs JsonConfigurationChecker against configuration texts and reduces each outcome to one
 * string: "OK" on success, otherwise the error message the checker reports. Each text reaches the
 * checker through JsonConfigurations.contextWith, whose context makes any raw resource read as
 * that text. The result arrives through the listener, and JsonConfigurations.await polls for it
 * while running the main looper. The first test checks the app's bundled file. The others build
 * JSON with a top-level generic device, manufacturer entries holding models, and cameras whose
 * format, transformation and surface orientation are plain values or maps keyed by API conditions.
 */
package cc.yarr.camera.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonConfigurationCheckerTest {
    /**
     * A camera entry with all three parameters spelled correctly, reused wherever a test needs a
     * valid camera so that only the part under test is wrong.
     */
    private static final String CAMERA = "{\"format\": \"nv21\", \"transformation\": \"none\", \"surface_orientation\": \"0\"}";

    /**
     * Both callbacks write into the same reference, so the first one to run decides the result; a
     * null return means neither ran before await's five-second limit.
     */
    private static String check(Context context) throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>();
        new JsonConfigurationChecker(context, new JsonConfigurationChecker.ResultListener() {
            @Override
            public void onSuccess(JSONObject json) {
                result.set("OK");
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        }).check();

        return JsonConfigurations.await(result);
    }

    /**
     * Same as above, but the checker reads the given text instead of the bundled file.
     */
    private static String check(String json) throws InterruptedException {
        return check(JsonConfigurations.contextWith(json));
    }

    @Test
    public void bundledConfigurationPasses() throws Exception {
        assertEquals("OK", check(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void allSpellingsAndApiConditionsPass() throws Exception {
        // Accepted forms: a format chosen by "<" and ">=" conditions, three transformations joined
        // with '+', and orientations chosen by "==", "<=" and ">".
        String json = "{\"generic\": {\"back_camera\": " + CAMERA + "},"
                + " \"acme\": {\"generic\": {\"front_camera\": {"
                + "\"format\": {\"api < 21\": \"yv12\", \"api >= 21\": \"yuv_420_888\"},"
                + " \"transformation\": \"flip_horizontal+flip_vertical+rotate_90\","
                + " \"surface_orientation\": {\"api == 19\": \"90\", \"api <= 18\": \"180\", \"api > 19\": \"270\"}}}}}";
        assertEquals("OK", check(json));
    }

    @Test
    public void fileWithoutGenericIsRefused() throws Exception {
        // The manufacturer "acme" is valid on its own; the file still fails because the top-level
        // generic device is absent.
        assertEquals("No generic device found", check("{\"acme\": {\"generic\": {\"back_camera\": " + CAMERA + "}}}"));
    }

    @Test
    public void manufacturerWithoutGenericModelIsRefused() throws Exception {
        // Under "acme" only the model "rocket" exists, and the error names the generic model it
        // looked for.
        assertEquals("No device found acme -> generic",
                check("{\"generic\": {\"back_camera\": " + CAMERA + "}, \"acme\": {\"rocket\": {\"back_camera\": " + CAMERA + "}}}"));
    }

    @Test
    public void unknownCameraKeyIsRefused() throws Exception {
        // Only "side_camera" is unknown here; the message names the manufacturer and model, not
        // the key.
        assertEquals("Unknown camera types for acme -> generic",
                check("{\"generic\": {\"back_camera\": " + CAMERA + "}, \"acme\": {\"generic\": {\"back_camera\": " + CAMERA + ", \"side_camera\": " + CAMERA + "}}}"));
    }

    @Test
    public void missingParameterIsRefused() throws Exception {
        // For a camera of the top-level generic device, the expected path has null between generic
        // and back_camera.
        assertEquals("No parameter 'surface_orientation' for generic -> null -> back_camera",
                check("{\"generic\": {\"back_camera\": {\"format\": \"nv21\", \"transformation\": \"none\"}}}"));
    }

    @Test
    public void badValueSpellingsAreRefused() throws Exception {
        // Values are case-sensitive: "YV12" is refused although "yv12" is in the list.
        assertEquals("Unknown frame format 'YV12', expected one of: yv12, yuv_420_888, nv21",
                check("{\"generic\": {\"back_camera\": {\"format\": \"YV12\", \"transformation\": \"none\", \"surface_orientation\": \"0\"}}}"));
        // Each '+'-joined part must be one of the three names, so "50%" fails the whole value.
        assertEquals("Unknown frame transformation 'rotate_90+50%', expected none or flip_horizontal, flip_vertical, rotate_90 joined with '+'",
                check("{\"generic\": {\"back_camera\": {\"format\": \"nv21\", \"transformation\": \"rotate_90+50%\", \"surface_orientation\": \"0\"}}}"));
        // A value reached through a condition is checked too: "api >= 1" yields "45", which is not
        // one of the four orientations.
        assertEquals("Unknown surface orientation '45', expected one of: 0, 90, 180, 270",
                check("{\"generic\": {\"back_camera\": {\"format\": \"nv21\", \"transformation\": \"none\", \"surface_orientation\": {\"api >= 1\": \"45\"}}}}"));
    }
}
