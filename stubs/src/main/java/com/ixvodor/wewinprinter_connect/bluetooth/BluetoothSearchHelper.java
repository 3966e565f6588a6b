/*
 * 替身（stand-in）：厂商打印 SDK 的蓝牙搜索，用系统的蓝牙发现。
 * 真实 SDK 不在此仓库中，见 README。
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSearchHelper {

    public enum SearchBluetoothErrorType {
        bluetoothDisabled
    }

    public interface SearchBluetoothListener {
        void OnSearchBluetoothFinished(List<BluetoothDevice> devices);

        void OnSearchBluetoothFailed(SearchBluetoothErrorType errorType);
    }

    /**
     * 开始搜索，搜索结束时把找到的设备交给 listener
     */
    public static void search(Context context, final SearchBluetoothListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null == adapter || !adapter.isEnabled()) {
            listener.OnSearchBluetoothFailed(SearchBluetoothErrorType.bluetoothDisabled);
            return;
        }
        final Context appContext = context.getApplicationContext();
        final List<BluetoothDevice> devices = new ArrayList<>();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (null != device && !devices.contains(device)) {
                        devices.add(device);
                    }
                } else {
                    appContext.unregisterReceiver(this);
                    listener.OnSearchBluetoothFinished(devices);
                }
            }
        }, filter, Context.RECEIVER_EXPORTED);
        adapter.cancelDiscovery();
        adapter.startDiscovery();
    }
}
