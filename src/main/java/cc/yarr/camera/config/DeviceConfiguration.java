package cc.yarr.camera.config;

import cc.yarr.camera.type.CameraType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class that contains device camera configuration.
 * One instance of this class contains data that may be used to identify which camera are present on the
 * specific device.
 */
public class DeviceConfiguration {
    private final String manufacturer;
    private final String model;
    private final Map<CameraType, CameraParameters> cameraParametersMap = new HashMap<>();

    public DeviceConfiguration(String manufacturer, String model, Map<CameraType, CameraParameters> cameraParametersMap) {
        this.manufacturer = manufacturer;
        // A generic manufacturer has no model level, so the model is forced to "generic" whatever
        // is passed, including null.
        this.model = ConfigParameter.GENERIC_DEVICE_MANUFACTURER.equals(manufacturer) ? manufacturer : model;
        this.cameraParametersMap.putAll(cameraParametersMap);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public Set<CameraType> getSupportedCameras() {
        // This is the live key view of the internal map, not a copy.
        return cameraParametersMap.keySet();
    }

    public CameraParameters getParameters(CameraType camera) {
        return cameraParametersMap.get(camera);
    }
}
