/*
 * Holds the outcome of the Bluetooth and WiFi lookups: the connection route, the printer model,
 * and a device handle whose type depends on which lookup filled it.
 */
package cn.com.ixvodor.extapi.universal;

public class WwBoundDevice {
    private WwCommon.ConnectType connectType;
    private WwCommon.DeviceType deviceType;
    /**
     * Holds a BluetoothDevice or null from the Bluetooth lookup, and an upper-case SSID String or
     * "" from the WiFi lookup, so cast it according to connectType.
     */
    private Object device;

    public WwCommon.ConnectType getConnectType() {
        return connectType;
    }

    public void setConnectType(WwCommon.ConnectType connectType) {
        this.connectType = connectType;
    }

    public WwCommon.DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(WwCommon.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Object getDevice() {
        return device;
    }

    public void setDevice(Object device) {
        this.device = device;
    }
}
