/*
 * 替身（stand-in）：厂商打印 SDK 的网络工具，读本机 WifiManager。
 * 真实 SDK 不在此仓库中，见 README。
 */
package com.ixvodor.wewinprinter_utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class ixvodorPrinterNetWorkUtil {

    public static boolean isEnableWIFIAdapter(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return null != wifiManager && wifiManager.isWifiEnabled();
    }

    /**
     * 当前连接的 WiFi 名称（去掉引号），未连接时为 null
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null == wifiManager ? null : wifiManager.getConnectionInfo();
        if (null == wifiInfo || null == wifiInfo.getSSID() || WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            return null;
        }
        return wifiInfo.getSSID().replace("\"", "");
    }
}
