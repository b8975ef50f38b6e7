package cc.yarr.camera.config;

import android.os.Build;

import java.util.Locale;

/**
 * Class that contains device information.
 */
public class DeviceInfo {
    private final String manufacturer;
    private final String model;
    private final int apiLevel;

    private String info;

    /**
     * This constructor will initialize instance of class with current device information.
     */
    public DeviceInfo() {
        // Values are lowercased because the reader matches them exactly against the JSON keys.
        this.manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        this.model = Build.MODEL.toLowerCase(Locale.ROOT);
        this.apiLevel = Build.VERSION.SDK_INT;
    }

    /**
     * This constructor allows to manually specify device attributes.
     * @param manufacturer is a specified manufacturer name.
     * @param model is a specified device model name.
     * @param apiLevel is a specified device API level.
     */
    public DeviceInfo(String manufacturer, String model, int apiLevel) {
        // A null manufacturer or model throws NullPointerException here.
        this.manufacturer = manufacturer.toLowerCase();
        this.model = model.toLowerCase();
        this.apiLevel = apiLevel;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    @Override
    public String toString() {
        // Built once and cached; the fields are final, so the cached text never goes stale.
        if (info == null) {
            info = String.format("Manufacturer: %s, model: %s, API level: %d", manufacturer, model, apiLevel);
        }

        return info;
    }
}
