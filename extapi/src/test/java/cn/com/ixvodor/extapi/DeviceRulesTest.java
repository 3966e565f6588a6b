/*
 * Pins down how WwBoundDeviceUtils picks a connection type and model from the paired Bluetooth
 * device's name or the joined WiFi SSID. It also fixes how DotsUtils maps PrinterDPI values and
 * how ArrayUtils checks list sizes. Each Bluetooth case re-bonds the one fake device under a new
 * name through Host.bond, which also resets the phone's adapter name to "Phone". Each WiFi case
 * overwrites the shadow connection info through Host.joinWifi.
 */
package cn.com.ixvodor.extapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiManager;

import cn.com.ixvodor.extapi.universal.ArrayUtils;
import cn.com.ixvodor.extapi.universal.DotsUtils;
import cn.com.ixvodor.extapi.universal.WwBoundDevice;
import cn.com.ixvodor.extapi.universal.WwBoundDeviceUtils;
import cn.com.ixvodor.extapi.universal.WwCommon.ConnectType;
import cn.com.ixvodor.extapi.universal.WwCommon.DeviceType;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI.PrinterDPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /**
     * Bonds a single device called name, then checks the chosen connection type and model, and
     * whether the bound record keeps the BluetoothDevice or holds null. The name is passed as the
     * assertion message so a failure shows which case broke.
     */
    private static void assertBound(String name, ConnectType connectType, DeviceType deviceType, boolean keepsDevice) {
        BluetoothDevice device = Host.bond(name);
        WwBoundDevice bound = WwBoundDeviceUtils.getWwBoundDevice();
        assertEquals(name, connectType, bound.getConnectType());
        assertEquals(name, deviceType, bound.getDeviceType());
        assertEquals(name, keepsDevice ? device : null, bound.getDevice());
    }

    @Test
    public void bluetoothNamesPickConnectionAndModel() {
        // Before any bond is made in this test, the connection type is unknow.
        assertEquals(ConnectType.unknow, WwBoundDeviceUtils.getWwBoundDevice().getConnectType());
        assertBound("P1200-A", ConnectType.bluetooth, DeviceType.p1200, true);
        assertBound("H50 Printer", ConnectType.bluetooth, DeviceType.h50, true);
        // The name format alone decides between the two H50 connection types. "H50 Printer" is
        // plain bluetooth and keeps the device, while "H50-A" is h50_old and drops it.
        assertBound("H50-A", ConnectType.h50_old, DeviceType.h50, false);
        assertBound("P70-A", ConnectType.bluetooth, DeviceType.p70, true);
        assertBound("P70S-A", ConnectType.bluetooth, DeviceType.p70s, true);
        // DS50 and HS50 both map to hs50, and TB60 and TP60 both map to tp60.
        assertBound("DS50-A", ConnectType.bluetooth, DeviceType.hs50, true);
        assertBound("HS50-A", ConnectType.bluetooth, DeviceType.hs50, true);
        assertBound("TB60-A", ConnectType.bluetooth, DeviceType.tp60, true);
        assertBound("TP60-A", ConnectType.bluetooth, DeviceType.tp60, true);
        // Both W10 names give the w10 connection type and do not keep the device.
        assertBound("W10-A", ConnectType.w10, DeviceType.w10, false);
        assertBound("IXVODOR W10", ConnectType.w10, DeviceType.w10, false);
        // A name that no rule matches stays on bluetooth with an unknown model and no device.
        assertBound("Mouse", ConnectType.bluetooth, DeviceType.unknow, false);
        //本机蓝牙名含 h50：串口
        BluetoothAdapter.getDefaultAdapter().setName("Phone H50");
        assertEquals(ConnectType.serialport, WwBoundDeviceUtils.getWwBoundDevice().getConnectType());
    }

    @Test
    public void wifiNamesPickTheModel() {
        Context context = RuntimeEnvironment.getApplication();
        // A null context and a context with no joined network both give unknow.
        assertEquals(ConnectType.unknow, WwBoundDeviceUtils.getWwWifiDevice(null).getConnectType());
        assertEquals(ConnectType.unknow, WwBoundDeviceUtils.getWwWifiDevice(context).getConnectType());
        // Each pair is an SSID and the expected DeviceType constant name. Over WiFi, DS50 and HS50
        // map to h50, whereas over Bluetooth they map to hs50.
        String[][] cases = {{"P1200-A", "p1200"}, {"P70-A", "p70"}, {"P70S-A", "p70s"}, {"DS50-A", "h50"},
                {"HS50-A", "h50"}, {"TB60-A", "tp60"}, {"TP60-A", "tp60"}, {"CP50-A", "cp50"}};
        for (String[] c : cases) {
            Host.joinWifi(c[0]);
            WwBoundDevice wifi = WwBoundDeviceUtils.getWwWifiDevice(context);
            assertEquals(c[0], ConnectType.wifi, wifi.getConnectType());
            assertEquals(c[0], DeviceType.valueOf(c[1]), wifi.getDeviceType());
            // For WiFi devices, getDevice holds the SSID string itself.
            assertEquals(c[0], wifi.getDevice());
        }
        // An SSID that matches no rule gives unknow with an empty device string.
        Host.joinWifi("Home");
        assertEquals(ConnectType.unknow, WwBoundDeviceUtils.getWwWifiDevice(context).getConnectType());
        assertEquals("", WwBoundDeviceUtils.getWwWifiDevice(context).getDevice());
        Host.joinWifi("P50-A");
        // With WiFi switched off, the result is unknow even though a network is still set as
        // joined.
        context.getSystemService(WifiManager.class).setWifiEnabled(false);
        assertEquals(ConnectType.unknow, WwBoundDeviceUtils.getWwWifiDevice(context).getConnectType());
    }

    @Test
    public void dpiGivesDotsPerMillimetreAndListsAreCounted() {
        // Values are dots per millimetre, indexed the same as PrinterDPI.values(). Reordering the
        // enum shifts the expectations, and the enum needs at least seven constants.
        int[] dots = {7, 8, 8, 11, 12, 12, 24};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(PrinterDPI.values()[i].name(), dots[i], DotsUtils.dpiConvert2Dots(PrinterDPI.values()[i]).getValue());
        }
        // A null DPI falls back to 8 dots per millimetre.
        assertEquals(8, DotsUtils.dpiConvert2Dots(null).getValue());

        // A null list fails; a two-item list passes a check for 2 but not for 3.
        assertFalse(ArrayUtils.testArray(null, 0));
        assertTrue(ArrayUtils.testArray(Arrays.asList("a", "b"), 2));
        assertFalse(ArrayUtils.testArray(Arrays.asList("a", "b"), 3));
    }
}
