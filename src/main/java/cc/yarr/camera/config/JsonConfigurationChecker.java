/*
 * Validates the bundled device_configurations resource on a worker thread and reports either the
 * parsed JSONObject or an error message on the main thread. The task reads the whole resource into
 * a string, parses it, then walks manufacturers, models, cameras and parameters, stopping at the
 * first violation with a JsonCheckerException. Required shape: a top-level generic entry holding
 * cameras directly, a generic model under every other manufacturer, only front_camera and
 * back_camera per device, and exactly the three parameter keys per camera. Each parameter value is
 * a string its type's parse method accepts, or an object whose values all are.
 */
package cc.yarr.camera.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.yarr.camera.R;
import cc.yarr.camera.exception.JsonCheckerException;
import cc.yarr.camera.exception.ValueParseException;
import cc.yarr.camera.type.OutputFormat;
import cc.yarr.camera.type.SurfaceOrientation;
import cc.yarr.camera.type.Transformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class that is used to check json device configuration file.
 */
public class JsonConfigurationChecker {

    /**
     * Both callbacks are posted to the main looper, so they run on the UI thread.
     */
    public interface ResultListener {
        /**
         * Called when JSON configuration file errors not found.
         *
         * @param json is an instance of configuration json file.
         */
        void onSuccess(JSONObject json);

        /**
         * Calls when errors are found in the JSON configuration file.
         *
         * @param error is an error message containing brief description of the error.
         */
        void onError(String error);
    }

    private final Context context;
    private final ResultListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * No core threads, one worker at most and an unbounded queue: repeated check() calls run one
     * after another, each doing a full read and validation.
     */
    private final Executor checkTaskService = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * A JsonCheckerException from any step becomes an onError call; onSuccess is posted only once
     * the whole walk has passed.
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject json = readJsonConfigurationFile(R.raw.device_configurations);
                checkForErrors(json);
                postSuccessResult(json);

            } catch (JsonCheckerException e) {
                e.printStackTrace();
                postErrorResult(e.getMessage());
            }
        }
    };

    /**
     * The only constructor.
     * @param context is a context with which the method readJsonConfigurationFile will read raw resource file.
     * @param listener will be notified when the checker finished the check.
     */
    public JsonConfigurationChecker(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns at once; the outcome arrives later through the listener.
     */
    public void check() {
        checkTaskService.execute(checkTask);
    }

    /**
     * Copies the raw resource into a StringWriter in 1024-char chunks, decoding with the platform
     * default charset (UTF-8 on Android), then parses the text as one JSON object. Read and parse
     * failures both become JsonCheckerException carrying the underlying message.
     */
    private JSONObject readJsonConfigurationFile(int resourceId) throws JsonCheckerException {
        InputStream is = context.getResources().openRawResource(resourceId);

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is));
            int num;
            while ((num = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, num);
            }

        } catch (IOException e) {
            throw new JsonCheckerException("Error reading JSON configuration file: %s", e.getMessage());
        } finally {
            // Closing the raw stream in finally releases the resource whether or not reading
            // failed; a failure to close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String json = writer.toString();

        try {
            // Text that is not a single JSON object, such as a top-level array, fails here.
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new JsonCheckerException("Error parsing JSON data: %s", e.getMessage());
        }
    }

    /**
     * Collects the top-level keys into a set and requires the generic manufacturer before
     * descending into the models.
     */
    private void checkForErrors(JSONObject json) throws JsonCheckerException {
        Timber.d("MANUFACTURERS");
        Iterator<String> iterator = json.keys();
        Set<String> manufacturers = new HashSet<>();
        while (iterator.hasNext()) {
            String manufacturer = iterator.next();
            manufacturers.add(manufacturer);
            Timber.d("Manufacturer: %s", manufacturer);
        }

        if (!manufacturers.contains(ConfigParameter.GENERIC_DEVICE_MANUFACTURER)) {
            throw new JsonCheckerException("No generic device found", ConfigParameter.GENERIC_DEVICE_MANUFACTURER);
        }
        Timber.d(" ");

        checkModels(json, manufacturers);
    }

    /**
     * Walks each manufacturer in HashSet order. The generic entry has no model level and is
     * checked as a device itself with a null model; every other manufacturer must be an object of
     * models that includes "generic", and each model, generic included, is checked.
     */
    private void checkModels(JSONObject json, Set<String> manufacturers) throws JsonCheckerException {
        for (String manufacturer : manufacturers) {
            Timber.d("MANUFACTURER: %s", manufacturer);

            if (ConfigParameter.GENERIC_DEVICE_MANUFACTURER.equals(manufacturer)) {
                Timber.d("MODEL: %s", manufacturer);
                Timber.d(" ");
                checkModelConfiguration(json, manufacturer, null);
            }
            else {
                Set<String> models = new HashSet<>();

                JSONObject manufacturerObject;
                try {
                    manufacturerObject = json.getJSONObject(manufacturer);

                    Iterator<String> iterator = manufacturerObject.keys();
                    while (iterator.hasNext()) {
                        String model = iterator.next();
                        models.add(model);
                        Timber.d("MODEL: %s", model);
                    }
                    Timber.d(" ");
                } catch (JSONException e) {
                    // A manufacturer value that is not an object fails here with the org.json
                    // message.
                    throw new JsonCheckerException(e.getMessage());
                }

                // This guarantees the reader a generic model to fall back on when the device model
                // is not listed.
                if (!models.contains(ConfigParameter.GENERIC_DEVICE_MODEL)) {
                    throw new JsonCheckerException("No device found %s -> generic", manufacturer);
                }

                for (String model : models) {
                    checkModelConfiguration(json, manufacturer, model);
                }
            }
        }
    }

    /**
     * Finds the device object (the top-level generic entry, or manufacturer -> model), checks its
     * camera keys, then each camera. model is null only for the generic manufacturer, where it is
     * used just in messages.
     */
    private void checkModelConfiguration(JSONObject json, String manufacturer, String model) throws JsonCheckerException {
        JSONObject modelObject;

        if (ConfigParameter.GENERIC_DEVICE_MANUFACTURER.equals(manufacturer)) {
            Timber.d("CHECKING CONFIGURATION FOR DEVICE: %s", manufacturer);

            try {
                modelObject = json.getJSONObject(manufacturer);
            } catch (JSONException e) {
                throw new JsonCheckerException("No generic device found");
            }
        }
        else {
            Timber.d("CHECKING CONFIGURATION FOR DEVICE: %s -> %s", manufacturer, model);

            JSONObject manufacturerObject;
            try {
                manufacturerObject = json.getJSONObject(manufacturer);
            } catch (JSONException e) {
                throw new JsonCheckerException("No manufacturer found with name '%s'", manufacturer);
            }

            try {
                modelObject = manufacturerObject.getJSONObject(model);
            } catch (JSONException e) {
                throw new JsonCheckerException("No model found %s -> %s", manufacturer, model);
            }
        }

        Iterator<String> iterator = modelObject.keys();
        Set<String> availableCameras = new HashSet<>();

        while (iterator.hasNext()) {
            String camera = iterator.next();
            availableCameras.add(camera);
        }

        // Copy so that removing the two known names leaves only unknown ones, while
        // availableCameras keeps the full list. Example: {back_camera, flash} becomes {flash} and
        // fails as unknown.
        Set<String> requiredCameras = new HashSet<>(availableCameras);
        // An empty device object fails, matching the reader, which rejects a device with no
        // camera.
        if (requiredCameras.isEmpty()) {
            throw new JsonCheckerException("No camera types found for %s -> %s", manufacturer, model);
        }
        requiredCameras.remove(ConfigParameter.FRONT_CAMERA);
        requiredCameras.remove(ConfigParameter.BACK_CAMERA);
        if (requiredCameras.size() > 0) {
            throw new JsonCheckerException("Unknown camera types for %s -> %s", manufacturer, model);
        }

        for (String camera : availableCameras) {
            checkCameraParameters(modelObject, manufacturer, model, camera);
        }
        Timber.d(" ");
    }

    /**
     * Requires exactly format, transformation and surface_orientation under the camera, then
     * checks each value by its JSON type.
     */
    private void checkCameraParameters(JSONObject modelObject, String manufacturer, String model, String camera) throws JsonCheckerException {
        JSONObject cameraObject;
        try {
            cameraObject = modelObject.getJSONObject(camera);
        } catch (JSONException e) {
            throw new JsonCheckerException("No camera type '%s' for %s -> %s", camera, manufacturer, model);
        }

        Set<String> availableParameters = new HashSet<>();
        Iterator<String> parameterIterator = cameraObject.keys();
        while (parameterIterator.hasNext()) {
            String parameter = parameterIterator.next();
            availableParameters.add(parameter);
        }

        // remove returns false when a key is absent, catching each missing parameter in turn;
        // whatever remains is unknown. Example: {format, transformation, surface_orientation, fps}
        // passes the three removals and fails on the leftover fps.
        Set<String> requiredParameters = new HashSet<>(availableParameters);
        if (!requiredParameters.remove(ConfigParameter.FRAME_FORMAT)) {
            throw new JsonCheckerException("No parameter '%s' for %s -> %s -> %s", ConfigParameter.FRAME_FORMAT, manufacturer, model, camera);
        }
        if (!requiredParameters.remove(ConfigParameter.FRAME_TRANSFORMATION)) {
            throw new JsonCheckerException("No parameter '%s' for %s -> %s -> %s", ConfigParameter.FRAME_TRANSFORMATION, manufacturer, model, camera);
        }
        if (!requiredParameters.remove(ConfigParameter.SURFACE_ORIENTATION)) {
            throw new JsonCheckerException("No parameter '%s' for %s -> %s -> %s", ConfigParameter.SURFACE_ORIENTATION, manufacturer, model, camera);
        }
        if (requiredParameters.size() > 0) {
            throw new JsonCheckerException("Unknown parameter(s) for %s -> %s -> %s", manufacturer, model, camera);
        }

        for (String parameter : availableParameters) {
            try {
                Object obj = cameraObject.get(parameter);
                // A string is one value for all API levels and an object holds values per API
                // level; numbers, arrays and booleans are rejected, so numeric values must be
                // quoted.
                if (obj instanceof String) {
                    Timber.d("Checking primitive parameter '%s' for camera '%s'", parameter, camera);
                    String value = (String) obj;
                    checkPrimitiveParameter(parameter, value);
                }
                else if (obj instanceof JSONObject) {
                    Timber.d("Checking compound parameter '%s' for camera '%s'", parameter, camera);
                    JSONObject value = (JSONObject) obj;
                    checkCompoundParameter(parameter, value);
                }
                else {
                    throw new JsonCheckerException("Parameter '%s' has unknown type for %s -> %s -> %s", parameter, manufacturer, model, camera);
                }
            } catch (JSONException e) {
                throw new JsonCheckerException("Parameter '%s' not found for %s -> %s -> %s", parameter, manufacturer, model, camera);
            }
        }
    }

    /**
     * Validation only: the parsed result is discarded, and a ValueParseException from the parser
     * is rethrown with its message.
     */
    private void checkPrimitiveParameter(String parameter, String value) throws JsonCheckerException {
        if (ConfigParameter.FRAME_FORMAT.equals(parameter)) {
            try {
                OutputFormat.parse(value);
            } catch (ValueParseException e) {
                throw new JsonCheckerException(e.getMessage());
            }
        }
        else if (ConfigParameter.FRAME_TRANSFORMATION.equals(parameter)) {
            try {
                Transformation.parse(value);
            } catch (ValueParseException e) {
                throw new JsonCheckerException(e.getMessage());
            }
        }
        else if (ConfigParameter.SURFACE_ORIENTATION.equals(parameter)) {
            try {
                SurfaceOrientation.parse(value);
            } catch (ValueParseException e) {
                throw new JsonCheckerException(e.getMessage());
            }
        }
        else {
            throw new JsonCheckerException("Unknown parameter %s with value %s", parameter, value);
        }
    }

    /**
     * Requires at least one key and a string value under each, checked as a primitive of the same
     * parameter; the keys themselves are not parsed as API conditions, so their syntax is only
     * tested when the reader resolves them.
     */
    private void checkCompoundParameter(String parameter, JSONObject parameterObject) throws JsonCheckerException {
        Iterator<String> apiIterator = parameterObject.keys();
        Set<String> apiParameters = new HashSet<>();
        while (apiIterator.hasNext()) {
            String api = apiIterator.next();
            apiParameters.add(api);
        }

        if (apiParameters.size() == 0) {
            throw new JsonCheckerException("No APIs found");
        }

        for (String api : apiParameters) {
            try {
                Object obj = parameterObject.get(api);
                // A nested object or number under an API key fails; this JsonCheckerException
                // passes through the JSONException catch below.
                if (!(obj instanceof String)) {
                    throw new JsonCheckerException("API value must be primitive type (String)");
                }

                String value = (String) obj;
                checkPrimitiveParameter(parameter, value);
            } catch (JSONException e) {
                throw new JsonCheckerException("No parameter '%s' found", api);
            }
        }
    }

    /**
     * Hands the parsed JSON to the main thread for onSuccess.
     */
    private void postSuccessResult(final JSONObject json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Timber.d("JSON configurations check is OK");
                listener.onSuccess(json);
            }
        });
    }

    /**
     * Carries only the message text to the main thread; the exception itself was printed on the
     * worker thread.
     */
    private void postErrorResult(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Timber.e("JSON configurations check failed: %s", message);
                listener.onError(message);
            }
        });
    }
}
