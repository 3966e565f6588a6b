/*
 * Calls BluetoothDevice's createBond, removeBond and setPin by reflection on the device's runtime
 * class and unboxes their Boolean results. createBond and removeBond look up public methods and
 * let any reflection or invocation exception reach the caller. setPin looks up a declared method,
 * logs its result and turns every exception into false.
 */
package cn.com.ixvodor.extapi.declare;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

public class BluetoothHelper {

    /**
     * 与设备配对
     */
    static public boolean createBond(BluetoothDevice btDevice) throws Exception {
        Class<?> btClass = btDevice.getClass();
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * 与设备解除配对
     */
    static public boolean removeBond(BluetoothDevice btDevice) throws Exception {
        Class<?> btClass = btDevice.getClass();
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * 设置蓝牙配对密码
     */
    static public boolean setPin(BluetoothDevice btDevice, String str) throws Exception {
        boolean result = false;
        try {
            Class<?> btClass = btDevice.getClass();
            Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
            // The PIN string is encoded with the platform default charset before being passed as
            // the byte array.
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice, str.getBytes());
            Log.e("returnValue", "setPin:" + returnValue);
            result = returnValue.booleanValue();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
