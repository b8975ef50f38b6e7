package cc.yarr.camera.config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Gives the checker and the reader a configuration file of the test's own, and waits for their
 * results, which arrive on the main looper from their executors.
 */
final class JsonConfigurations {

    private JsonConfigurations() {
    }

    /**
     * A context whose raw resources all read as the given JSON text.
     */
    static Context contextWith(final String json) {
        Context app = RuntimeEnvironment.getApplication();
        Resources resources = app.getResources();
        final Resources fileResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(json.getBytes());
            }
        };

        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return fileResources;
            }
        };
    }

    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        return result.get();
    }
}
