/*
 * Finds the camera parameters for this device in the bundled JSON configuration. find() runs a
 * JsonConfigurationChecker; on success the checked JSON is searched on a one-thread executor,
 * matching the device manufacturer and then model against JSON keys, with "generic" as the
 * fallback at each level. The matched entry's cameras become CameraParameters, each value a plain
 * string or an object whose API-level keys are resolved against the device API level. The result
 * is posted to the main looper for the ResultListener; suitableManufacturer and suitableModel
 * carry the match from search to extraction.
 */
package cc.yarr.camera.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.yarr.camera.exception.ValueParseException;
import cc.yarr.camera.type.CameraType;
import cc.yarr.camera.type.OutputFormat;
import cc.yarr.camera.type.SurfaceOrientation;
import cc.yarr.camera.type.Transformation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class that searches suitable device configuration according to a specified device info.
 */
public class DeviceConfigurationReader {
    /**
     * Both callbacks run on the main thread: results are posted through a main-looper handler
     * here, and errors through the checker's handler.
     */
    public interface ResultListener {
        /**
         * Called when a configuration was successfully found.
         * If no appropriate configuration was found, taking preset generic configuration.
         *
         * @param config contains information about the cameras of this device.
         */
        void onConfigurationFound(DeviceConfiguration config);

        /**
         * Called when error occurred while finding configuration for this device.
         * If error occurred, cannot determine suitable camera configuration for this device.
         *
         * @param error is a message with a brief description of the error occurred.
         */
        void onError(String error);
    }

    private final Context context;
    private final DeviceInfo info;
    private final ResultListener listener;
    /**
     * Links the checker to the search: a validated JSON is handed to the worker executor, and a
     * check failure is forwarded unchanged to the caller's listener.
     */
    private final JsonConfigurationChecker.ResultListener checkResultListener = new JsonConfigurationChecker.ResultListener() {
        @Override
        public void onSuccess(JSONObject json) {
            runAsyncSearchTask(json);
        }

        @Override
        public void onError(String error) {
            listener.onError(error);
        }
    };

    /**
     * Tied to the main looper so onConfigurationFound reaches the caller on the UI thread,
     * whichever thread ran the search.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * No core threads, at most one worker and an unbounded queue, so searches run one after
     * another; this keeps two searches from writing the shared suitable fields at once.
     */
    private final Executor configSearchExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Set during the search and read by extractDeviceConfiguration to label the result; they are
     * reset at the start of each search.
     */
    private String suitableManufacturer;
    private String suitableModel;

    /**
     * Constructor with device info parameter.
     * @param info is a device information.
     */
    public DeviceConfigurationReader(Context context, DeviceInfo info, ResultListener listener) {
        Timber.d("Device info: %s", info);

        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    /**
     * Each call builds a new checker that re-reads and re-validates the resource before searching;
     * the result comes later through the listener, never as a return value.
     */
    public void find() {
        JsonConfigurationChecker checker = new JsonConfigurationChecker(context, checkResultListener);
        checker.check();
    }

    private void runAsyncSearchTask(final JSONObject json) {
        configSearchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceConfiguration config = findSuitableDeviceConfiguration(json);
                postSearchResult(config);
            }
        });
    }

    /**
     * Moves the result from the worker thread to the main thread; config is never null here, since
     * every failing search path throws instead of returning.
     */
    private void postSearchResult(final DeviceConfiguration config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConfigurationFound(config);
            }
        });
    }

    /**
     * Keys are compared exactly with DeviceInfo values, which are lower-cased, so only lower-case
     * JSON keys can match. Example: device "maker x"/"model z" under {"maker x": {"generic",
     * "model y"}} falls back to "maker x" -> "generic"; an unlisted maker takes the top-level
     * "generic". Failures here are thrown on the worker thread and do not reach onError.
     */
    private DeviceConfiguration findSuitableDeviceConfiguration(JSONObject json) {
        Timber.d("Device info: %s", info.toString());
        Timber.d("Searching suitable device configuration");

        // Reset because the same reader can search again, and the fields would otherwise keep a
        // previous match.
        suitableManufacturer = null;
        suitableModel = null;

        JSONObject manufacturer;

        // MANUFACTURER
        {
            // At most one key can match, as JSON object keys are unique, so the loop stops at the
            // first hit.
            for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
                String manufacturerName = iterator.next();
                if (info.getManufacturer().equals(manufacturerName)) {
                    suitableManufacturer = manufacturerName;

                    Timber.d("Found appropriate manufacturer: %s", suitableManufacturer);
                    break;
                }
            }

            if (suitableManufacturer != null) {
                try {
                    manufacturer = json.getJSONObject(suitableManufacturer);
                } catch (JSONException e) {
                    throw new RuntimeException("Failed to find manufacturer: " + suitableManufacturer, e);
                }
            }
            else {
                // The generic manufacturer entry holds cameras directly with no model level, so
                // extraction starts right here and suitableModel stays null.
                Timber.d("Appropriate manufacturer not found. Taking generic");
                suitableManufacturer = ConfigParameter.GENERIC_DEVICE_MANUFACTURER;
                try {
                    manufacturer = json.getJSONObject(suitableManufacturer);

                    // Returning here skips the model level, so the generic entry's keys are read
                    // as camera names.
                    DeviceConfiguration config = extractDeviceConfiguration(manufacturer);
                    return config;

                } catch (JSONException e) {
                    throw new RuntimeException("Failed to find generic device configuration", e);
                }
            }
        }

        // MODEL
        {
            for (Iterator<String> iterator = manufacturer.keys(); iterator.hasNext();) {
                String modelName = iterator.next();
                if (info.getModel().equals(modelName)) {
                    suitableModel = modelName;

                    Timber.d("Found appropriate model: %s", suitableModel);
                    break;
                }
            }

            if (suitableModel != null) {
                try {
                    JSONObject model = manufacturer.getJSONObject(suitableModel);

                    DeviceConfiguration config = extractDeviceConfiguration(model);
                    return config;

                } catch (JSONException e) {
                    throw new RuntimeException("Failed to find model: " + suitableModel, e);
                }
            }
            else {
                Timber.d("Appropriate model not found. Taking generic");
                // The checker requires a "generic" model under every named manufacturer, so this
                // lookup is expected to succeed for JSON that passed the check.
                suitableModel = ConfigParameter.GENERIC_DEVICE_MODEL;
                try {
                    JSONObject model = manufacturer.getJSONObject(suitableModel);

                    DeviceConfiguration config = extractDeviceConfiguration(model);
                    return config;

                } catch (JSONException e) {
                    throw new RuntimeException("Failed to find generic model", e);
                }
            }
        }
    }

    /**
     * Each camera is optional: a missing or non-object entry raises JSONException, which is only
     * logged, while errors inside extractCameraParameters are RuntimeExceptions that pass through
     * these catches.
     */
    private DeviceConfiguration extractDeviceConfiguration(JSONObject model) {
        Map<CameraType, CameraParameters> cameraParametersMap = new HashMap<>();

        // BACK CAMERA
        try {
            JSONObject backCamera = model.getJSONObject(ConfigParameter.BACK_CAMERA);
            CameraParameters parameters = extractCameraParameters(backCamera);
            cameraParametersMap.put(CameraType.BACK, parameters);

        } catch (JSONException e) {
            Timber.w("No configuration for the back camera");
        }

        // FRONT CAMERA
        try {
            JSONObject frontCamera = model.getJSONObject(ConfigParameter.FRONT_CAMERA);
            CameraParameters parameters = extractCameraParameters(frontCamera);
            cameraParametersMap.put(CameraType.FRONT, parameters);

        } catch (JSONException e) {
            Timber.d("No configuration for the front camera");
        }

        // At least one camera is required; a device entry with neither camera is rejected rather
        // than returned empty.
        if (cameraParametersMap.isEmpty()) {
            throw new RuntimeException("Camera parameters map is empty");
        }

        // Labels the result with the fields set during the search; for the top-level generic entry
        // suitableModel is null, and DeviceConfiguration then uses the manufacturer name as the
        // model.
        return new DeviceConfiguration(suitableManufacturer, suitableModel, cameraParametersMap);
    }

    /**
     * All three keys must exist, or get throws and the whole search fails. Each raw value is a
     * String or a JSONObject resolved by its matching helper; the first ValueParseException stops
     * the rest.
     */
    private CameraParameters extractCameraParameters(JSONObject camera) {
        Object format;
        Object transformation;
        Object surfaceOrientation;

        try {
            format = camera.get(ConfigParameter.FRAME_FORMAT);
            transformation = camera.get(ConfigParameter.FRAME_TRANSFORMATION);
            surfaceOrientation = camera.get(ConfigParameter.SURFACE_ORIENTATION);
        } catch (JSONException e) {
            throw new RuntimeException("Failed to get camera parameter", e);
        }

        CameraParameters parameters = new CameraParameters();

        try {
            parameters.format = getSuitableOutputFormat(format);
            parameters.transformation = getSuitableTransformation(transformation);
            parameters.surfaceOrientation = getSuitableSurfaceOrientation(surfaceOrientation);
        } catch (ValueParseException e) {
            throw new RuntimeException("Failed to get suitable value for one of the parameters", e);
        }

        return parameters;
    }

    /**
     * A String is parsed directly. A JSONObject maps API-level keys to strings:
     * getSuitableApiParameter picks the key for this device and its string is parsed. Example:
     * {"api < 21": ..., "api >= 21": ...} on API 23 parses the value under "api >= 21".
     */
    private OutputFormat getSuitableOutputFormat(Object format) throws ValueParseException {
        OutputFormat outputFormat;

        if (format instanceof String) {
            String formatSymbol = (String) format;
            outputFormat = OutputFormat.parse(formatSymbol);

        } else if (format instanceof JSONObject) {
            JSONObject formatObject = (JSONObject) format;

            String apiLevelKey = getSuitableApiParameter(formatObject);
            try {
                String formatString = formatObject.getString(apiLevelKey);
                outputFormat = OutputFormat.parse(formatString);
            } catch (JSONException e) {
                throw new RuntimeException("Failed to get frame format", e);
            }

        } else {
            throw new ValueParseException("Frame format must be either String of JSONObject");
        }

        return outputFormat;
    }

    private int getSuitableTransformation(Object transformation) throws ValueParseException {
        int result;

        if (transformation instanceof String) {
            String transformationSymbol = (String) transformation;
            result = Transformation.parse(transformationSymbol);

        } else if (transformation instanceof JSONObject) {
            JSONObject transformationObject = (JSONObject) transformation;

            String apiLevelKey = getSuitableApiParameter(transformationObject);
            try {
                String transformationString = transformationObject.getString(apiLevelKey);
                result = Transformation.parse(transformationString);
            } catch (JSONException e) {
                throw new RuntimeException("Failed to get frame transformation", e);
            }

        } else {
            throw new ValueParseException("Frame transformation must be either String of JSONObject");
        }

        return result;
    }

    private int getSuitableSurfaceOrientation(Object surfaceOrientation) throws ValueParseException {
        int result;

        if (surfaceOrientation instanceof String) {
            String orientationSymbol = (String) surfaceOrientation;
            result = SurfaceOrientation.parse(orientationSymbol);

        } else if (surfaceOrientation instanceof JSONObject) {
            JSONObject orientationObject = (JSONObject) surfaceOrientation;

            String apiLevelKey = getSuitableApiParameter(orientationObject);
            try {
                String orientationString = orientationObject.getString(apiLevelKey);
                result = SurfaceOrientation.parse(orientationString);
            } catch (JSONException e) {
                throw new RuntimeException("Failed to get surface orientation", e);
            }

        } else {
            // A bare JSON number such as 90 lands here, since org.json returns it as an Integer;
            // values must be written as quoted strings.
            throw new ValueParseException("Surface orientation must be either String of JSONObject");
        }

        return result;
    }

    /**
     * An exact "api == N" key wins and no other key is inspected. Otherwise keys are validated and
     * tested in HashSet order and the first satisfied range wins, so with overlapping ranges the
     * result depends on that order, not on JSON order.
     */
    private String getSuitableApiParameter(JSONObject obj) throws ValueParseException {
        int myApi = info.getApiLevel();
        // Built with single spaces, e.g. "api == 23" on API 23, so an exact key only matches when
        // written with exactly this spacing.
        String result = String.format("%s == %d", ConfigParameter.API_LEVEL_PREFIX, myApi);

        Set<String> keySet = new HashSet<>();

        for (Iterator<String> iterator = obj.keys(); iterator.hasNext();) {
            String key = iterator.next();
            keySet.add(key);
        }

        if (!keySet.contains(result)) {
            for (String key : keySet) {
                // Keys must be exactly three single-space-separated tokens: "api>=21" yields one
                // token and "api  >= 21" yields four, and both are rejected.
                String[] tokens = key.split(" ");
                if (tokens.length != 3 || !ConfigParameter.API_LEVEL_PREFIX.equals(tokens[0])) {
                    throw new ValueParseException("Syntax error in API level describer: %s", key);
                }

                String sign = tokens[1];
                int value;
                try {
                    value = Integer.parseInt(tokens[2]);
                } catch (NumberFormatException e) {
                    throw new ValueParseException("Failed to parse API level value to integer: %s", tokens[2]);
                }

                // Example on API 23 with keys "api < 21" and "api >= 21": 23 < 21 fails, so the
                // scan goes on, and 23 >= 21 returns "api >= 21".
                if (ConfigParameter.LEVEL_LESS.equals(sign)) {
                    if (myApi < value) {
                        return key;
                    }
                } else if (ConfigParameter.LEVEL_GREATER.equals(sign)) {
                    if (myApi > value) {
                        return key;
                    }
                } else if (ConfigParameter.LEVEL_LEQUAL.equals(sign)) {
                    if (myApi <= value) {
                        return key;
                    }
                } else if (ConfigParameter.LEVEL_GEQUAL.equals(sign)) {
                    if (myApi >= value) {
                        return key;
                    }
                } else if (!ConfigParameter.LEVEL_EQUAL.equals(sign)) {
                    throw new ValueParseException("Syntax error in API describer sign: %s", sign);
                }
            }

            // Reached when no key covers the level, e.g. only "api < 21" on API 23. This is
            // unchecked, so the ValueParseException catch in extractCameraParameters does not wrap
            // it.
            throw new RuntimeException(String.format("No suitable parameter for API level %d. Have you covered all APIs?", myApi));
        }

        return result;
    }
}
