/*
 * 替身（stand-in）：厂商打印 SDK 的 WiFi 搜索，用 WifiManager 的扫描。
 * 真实 SDK 不在此仓库中，见 README。
 */
package com.ixvodor.wewinprinter_connect.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiSearchHelper {

    public enum SearchWifiErrorType {
        wifiDisabled
    }

    public interface SearchWifiListener {
        void OnSearchWifiFinished(List<ScanResult> scanResults);

        void OnSearchWifiFailed(SearchWifiErrorType errorType);
    }

    /**
     * 开始扫描，扫描结果可用时交给 listener
     */
    public static void search(Context context, final SearchWifiListener listener) {
        final Context appContext = context.getApplicationContext();
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            listener.OnSearchWifiFailed(SearchWifiErrorType.wifiDisabled);
            return;
        }
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                appContext.unregisterReceiver(this);
                listener.OnSearchWifiFinished(wifiManager.getScanResults());
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_EXPORTED);
        wifiManager.startScan();
    }
}
