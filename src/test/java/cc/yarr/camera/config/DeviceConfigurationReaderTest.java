/*
 * Checks how DeviceConfigurationReader picks camera settings from a JSON tree keyed by
 * manufacturer, then model, then camera, with a generic entry at each level as the fallback. A
 * value is either a plain string or a map of API-level conditions, and the tests trace which
 * branch wins for a given level. Most tests read the inline JSON through a context from
 * JsonConfigurations.contextWith, while the last one reads the app's bundled file.
 */
package cc.yarr.camera.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import cc.yarr.camera.type.CameraType;
import cc.yarr.camera.type.OutputFormat;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceConfigurationReaderTest {
    /**
     * Transformation names add up to the bit values asserted below: none is 0x00, flip_horizontal
     * 0x01, flip_vertical 0x02 and rotate_90 0x04, so the three joined with plus give 0x07.
     */
    private static final String JSON = "{"
            + "\"generic\": {\"back_camera\": {\"format\": \"nv21\", \"transformation\": \"none\", \"surface_orientation\": \"0\"}},"
            + "\"acme\": {"
            + "  \"generic\": {\"back_camera\": {\"format\": \"yv12\", \"transformation\": \"flip_vertical\", \"surface_orientation\": \"180\"}},"
            + "  \"rocket\": {"
            + "    \"back_camera\": {\"format\": {\"api < 21\": \"nv21\", \"api >= 21\": \"yuv_420_888\"},"
            + "                      \"transformation\": \"rotate_90\", \"surface_orientation\": \"90\"},"
            + "    \"front_camera\": {\"format\": \"nv21\","
            + "                       \"transformation\": {\"api == 23\": \"flip_horizontal\", \"api < 23\": \"none\", \"api > 23\": \"flip_horizontal+flip_vertical+rotate_90\"},"
            + "                       \"surface_orientation\": \"270\"}"
            + "  }"
            + "}}";

    /**
     * The listener stores either the configuration or the error text in one reference. On an error
     * the cast below throws and fails the test.
     */
    private static DeviceConfiguration find(Context context, DeviceInfo info) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        new DeviceConfigurationReader(context, info, new DeviceConfigurationReader.ResultListener() {
            @Override
            public void onConfigurationFound(DeviceConfiguration config) {
                result.set(config);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        }).find();

        return (DeviceConfiguration) JsonConfigurations.await(result);
    }

    private static DeviceConfiguration find(String manufacturer, String model, int api) throws InterruptedException {
        return find(JsonConfigurations.contextWith(JSON), new DeviceInfo(manufacturer, model, api));
    }

    @Test
    public void manufacturerAndModelMatchIgnoringCase() throws Exception {
        // Upper-case names still match the lower-case keys. At API 21 the back format takes the
        // api >= 21 branch, and rotate_90 gives 0x04.
        DeviceConfiguration config = find("ACME", "Rocket", 21);

        assertEquals("acme", config.getManufacturer());
        assertEquals("rocket", config.getModel());
        assertEquals(EnumSet.of(CameraType.BACK, CameraType.FRONT), config.getSupportedCameras());
        CameraParameters back = config.getParameters(CameraType.BACK);
        assertEquals(OutputFormat.YUV_420_888, back.format);
        assertEquals(0x04, back.transformation);
        assertEquals(90, back.surfaceOrientation);
        assertEquals(270, config.getParameters(CameraType.FRONT).surfaceOrientation);
    }

    @Test
    public void apiConditionsPickTheValueForTheLevel() throws Exception {
        // At API 19 the back format takes api < 21, giving NV21, and the front transformation
        // takes api < 23, which is none, 0x00.
        DeviceConfiguration old = find("acme", "rocket", 19);
        assertEquals(OutputFormat.NV21, old.getParameters(CameraType.BACK).format);
        assertEquals(0x00, old.getParameters(CameraType.FRONT).transformation);

        // An exact "api == N" key wins over the others.
        assertEquals(0x01, find("acme", "rocket", 23).getParameters(CameraType.FRONT).transformation);
        // At API 30 only api > 23 holds, giving 0x01 + 0x02 + 0x04 = 0x07.
        assertEquals(0x07, find("acme", "rocket", 30).getParameters(CameraType.FRONT).transformation);
    }

    @Test
    public void unknownModelFallsBackToTheManufacturersGeneric() throws Exception {
        // The model has no entry, so the manufacturer's generic entry is used: YV12, flip_vertical
        // 0x02 and orientation 180. It lists no front camera, so that lookup is null.
        DeviceConfiguration config = find("acme", "comet", 30);

        assertEquals("acme", config.getManufacturer());
        assertEquals("generic", config.getModel());
        CameraParameters back = config.getParameters(CameraType.BACK);
        assertEquals(OutputFormat.YV12, back.format);
        assertEquals(0x02, back.transformation);
        assertEquals(180, back.surfaceOrientation);
        assertNull(config.getParameters(CameraType.FRONT));
    }

    @Test
    public void unknownManufacturerFallsBackToGeneric() throws Exception {
        // With no manufacturer entry the top-level generic applies, and it defines the back camera
        // only.
        DeviceConfiguration config = find("roadrunner", "rocket", 30);

        assertEquals("generic", config.getManufacturer());
        assertEquals("generic", config.getModel());
        assertEquals(EnumSet.of(CameraType.BACK), config.getSupportedCameras());
        assertEquals(OutputFormat.NV21, config.getParameters(CameraType.BACK).format);
    }

    @Test
    public void bundledConfigurationGivesBothCamerasOnThisDevice() throws Exception {
        // DeviceInfo with no arguments and the real application context, so this reads the bundled
        // configuration rather than the inline JSON.
        DeviceConfiguration config = find(RuntimeEnvironment.getApplication(), new DeviceInfo());

        assertEquals("generic", config.getManufacturer());
        assertEquals(EnumSet.of(CameraType.BACK, CameraType.FRONT), config.getSupportedCameras());
        assertEquals(OutputFormat.YUV_420_888, config.getParameters(CameraType.FRONT).format);

        // A named manufacturer at API 19 resolves to its own lower-cased entry in the bundled
        // file, with NV21 for the back camera.
        DeviceConfiguration samsung = find(RuntimeEnvironment.getApplication(), new DeviceInfo("Samsung", "SM-A000", 19));
        assertEquals("samsung", samsung.getManufacturer());
        assertEquals(OutputFormat.NV21, samsung.getParameters(CameraType.BACK).format);
    }
}
