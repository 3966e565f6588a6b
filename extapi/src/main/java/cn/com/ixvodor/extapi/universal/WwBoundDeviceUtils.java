/*
 * Works out which supported printer the phone is paired with or joined to by matching lower-cased
 * Bluetooth or WiFi names against model prefixes, and packs the outcome into a WwBoundDevice. The
 * Bluetooth lookup checks the local adapter's own name first, then walks the bonded devices and
 * stops at the first matching name. The WiFi lookup matches only the SSID that is joined now.
 * Neither method keeps state between calls, and unavailable or unmatched cases come back as unknow
 * values rather than a null result.
 */
package cn.com.ixvodor.extapi.universal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixvodor.wewinprinter_utils.ixvodorPrinterNetWorkUtil;

import java.util.Set;

public class WwBoundDeviceUtils {

    /**
     * 蓝牙连接设备名称匹配
     */
    public static WwBoundDevice getWwBoundDevice() {
        // These defaults survive when no bonded name matches: connectType stays bluetooth,
        // deviceType stays unknow and the device stays null. A bluetooth connect type alone
        // therefore does not mean a printer was found.
        WwBoundDevice connectTypeDevice = new WwBoundDevice();
        WwCommon.ConnectType connectType = WwCommon.ConnectType.bluetooth;
        WwCommon.DeviceType deviceType = WwCommon.DeviceType.unknow;
        BluetoothDevice tmpDevice = null;
        //获取已配对蓝牙设备
        BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter, as on hardware without Bluetooth, or a switched-off adapter yields
        // unknow for both types and a null device, before any name is read.
        if(null == btAdapt || !btAdapt.isEnabled()){
            connectType = WwCommon.ConnectType.unknow;
            deviceType = WwCommon.DeviceType.unknow;
            connectTypeDevice.setConnectType(connectType);
            connectTypeDevice.setDeviceType(deviceType);
            connectTypeDevice.setDevice(tmpDevice);
            return connectTypeDevice;
        }

        //本机蓝牙名称含h50时，走串口打印模式
        if (btAdapt.getName().toLowerCase().contains("h50") || btAdapt.getName().toLowerCase().contains("ixvodor h5")){
            // The phone's own adapter name is checked before any pairing. If it contains "h50" or
            // "ixvodor h5" in any letter case, the serialport route with model h50 and no device
            // object is returned, and bonded devices are not examined.
            connectType = WwCommon.ConnectType.serialport;
            deviceType = WwCommon.DeviceType.h50;
            connectTypeDevice.setConnectType(connectType);
            connectTypeDevice.setDeviceType(deviceType);
            connectTypeDevice.setDevice(tmpDevice);
            return connectTypeDevice;
        }

        //获取蓝牙配对列表
       Set<BluetoothDevice> bluetoothDeviceList = btAdapt.getBondedDevices();
        //匹配蓝牙设备名称，取第一个匹配的蓝牙设备与设备类型
        for (BluetoothDevice bluetoothDevice : bluetoothDeviceList) {

            //蓝牙名称为空
            if (null == bluetoothDevice.getName()){
                // A bonded device without a name cannot be matched, so it is skipped rather than
                // passed to toLowerCase.
                continue;
            }

            //对比当前蓝牙名称属于哪款设备
            String deviceName = bluetoothDevice.getName().toLowerCase();

            // Names are lower-cased once, so every prefix test is case-insensitive. The first
            // bonded device that matches ends the loop through break, so with several matching
            // printers paired, the winner depends on the set's iteration order.
            if (deviceName.startsWith("p1200")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p1200;
                tmpDevice = bluetoothDevice;
                break;
            }

            //h50蓝牙连接
            else if (deviceName.startsWith("h50 printer") || deviceName.contains("ixvodor h5")) {
                // This test comes before the bare "h50" prefix, so "H50 Printer X" becomes a
                // bluetooth h50 with its device kept. It also catches "IXVODOR H5..." names before
                // the later "ixvodor" prefix could map them to w10.
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.h50;
                tmpDevice = bluetoothDevice;
                break;
            }

            //非蓝牙连接的h50设备
            else if (deviceName.startsWith("h50")) {
                // Any other name starting with "h50", such as "h50-abc", selects the h50_old
                // route, and no Bluetooth handle is returned.
                connectType = WwCommon.ConnectType.h50_old;
                deviceType = WwCommon.DeviceType.h50;
                tmpDevice = null;
                break;
            }

            else if (deviceName.startsWith("p30")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p30;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("p31")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p31;
                tmpDevice = bluetoothDevice;
                break;
            }

            //w10使用串口
            else if (deviceName.startsWith("w10") || deviceName.startsWith("ixvodor")) {
                // Names starting with "w10" or "ixvodor", other than the "ixvodor h5..." names
                // taken above, select the w10 route without a device object.
                connectType = WwCommon.ConnectType.w10;
                deviceType = WwCommon.DeviceType.w10;
                tmpDevice = null;
                break;
            }

            else if (deviceName.startsWith("p50")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p50;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("p51")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p51;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("p70") && !deviceName.startsWith("p70s")) {
                // The explicit p70s exclusion keeps "p70s..." names out of this branch. Without
                // it, "p70s" would stop here first, since it also starts with "p70".
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p70;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("p70s")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.p70s;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("ds50") || deviceName.startsWith("hs50")) {
                connectType = WwCommon.ConnectType.bluetooth;
                // Bluetooth names starting with either "ds50" or "hs50" map to the hs50 model.
                deviceType = WwCommon.DeviceType.hs50;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("tb60") || deviceName.startsWith("tp60")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.tp60;
                tmpDevice = bluetoothDevice;
                break;
            }

            else if (deviceName.startsWith("cp50")) {
                connectType = WwCommon.ConnectType.bluetooth;
                deviceType = WwCommon.DeviceType.cp50;
                tmpDevice = bluetoothDevice;
                break;
            }


        }

        // Reached after a match or after every bonded device has been tried. An empty bonded set
        // leaves the bluetooth/unknow/null defaults.
        connectTypeDevice.setConnectType(connectType);
        connectTypeDevice.setDeviceType(deviceType);
        connectTypeDevice.setDevice(tmpDevice);

        return connectTypeDevice;
    }


    /**
     * WiFi连接设备名称匹配
     */
    public static WwBoundDevice getWwWifiDevice(Context context) {

        WwBoundDevice connectTypeDevice = new WwBoundDevice();
        // Unlike the Bluetooth lookup, both types default to unknow and the SSID to "", so an
        // unmatched network reports unknow/unknow with device "".
        WwCommon.ConnectType connectType = WwCommon.ConnectType.unknow;
        WwCommon.DeviceType deviceType = WwCommon.DeviceType.unknow;
        String ssid = "";

        // Any exception from the network utilities or the string calls is caught below and
        // reported as unknow with an empty device string.
        try {
            //获取已连接Wifi设备
            if ((null == context) || (!ixvodorPrinterNetWorkUtil.isEnableWIFIAdapter(context))
                    || (null == ixvodorPrinterNetWorkUtil.getWifiSSID(context))){
                // The || chain short-circuits, so a null context never reaches the utility
                // methods. A null SSID also lands here, which keeps the later toLowerCase call
                // from failing.
                System.out.println("Context为null或者WiFi不可用，切换为蓝牙模式打印");

                connectType = WwCommon.ConnectType.unknow;
                deviceType = WwCommon.DeviceType.unknow;
                connectTypeDevice.setConnectType(connectType);
                connectTypeDevice.setDeviceType(deviceType);
                connectTypeDevice.setDevice("");
                return connectTypeDevice;
            }

            //匹配到连接的Wifi设备名称
            String deviceName = ixvodorPrinterNetWorkUtil.getWifiSSID(context).toLowerCase();

            //P1200
            if (deviceName.startsWith("p1200")) {
                // The SSID is read again and lower-cased, then the prefixes are tested in order.
                // Only the first hit sets the model, the wifi route and the stored SSID.
                deviceType = WwCommon.DeviceType.p1200;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("p30")) {
                deviceType = WwCommon.DeviceType.p30;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("p31")) {
                deviceType = WwCommon.DeviceType.p31;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("p50")) {
                deviceType = WwCommon.DeviceType.p50;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("p51")) {
                deviceType = WwCommon.DeviceType.p51;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("p70") && !deviceName.startsWith("p70s")) {
                // As in the Bluetooth lookup, "p70s" SSIDs are excluded here so they reach the
                // following branch.
                deviceType = WwCommon.DeviceType.p70;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("p70s")) {
                deviceType = WwCommon.DeviceType.p70s;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("ds50") || deviceName.startsWith("hs50")) {
                // On WiFi, SSIDs starting with "ds50" or "hs50" are reported as the h50 model.
                deviceType = WwCommon.DeviceType.h50;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("tb60") || deviceName.startsWith("tp60")) {
                deviceType = WwCommon.DeviceType.tp60;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            else if (deviceName.startsWith("cp50")) {
                deviceType = WwCommon.DeviceType.cp50;
                connectType = WwCommon.ConnectType.wifi;
                ssid = deviceName;
            }

            // The stored SSID is upper-cased. For example, "P50_1a2B" is matched as "p50_1a2b" and
            // stored as "P50_1A2B", so the original letter case is lost. SSIDs starting with "w10"
            // or "h50" have no branch and stay unknow.
            connectTypeDevice.setConnectType(connectType);
            connectTypeDevice.setDeviceType(deviceType);
            connectTypeDevice.setDevice(ssid.toUpperCase());

        } catch (Exception e) {
            e.printStackTrace();
            connectTypeDevice.setConnectType(WwCommon.ConnectType.unknow);
            connectTypeDevice.setDeviceType(WwCommon.DeviceType.unknow);
            connectTypeDevice.setDevice("");
        }

        return connectTypeDevice;
    }
}
