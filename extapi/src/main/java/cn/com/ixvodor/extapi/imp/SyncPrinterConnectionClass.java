/*
 * Handles printer connection events and, once connected, starts the print operation. If the
 * callback is not a SyncPrintLabelCallbackClass and the context is live, a progress dialog that
 * can't be cancelled is shown from construction until the first connection event. With a
 * SyncPrintLabelCallbackClass no dialog is used, and doOperatePrinter runs on the event's own
 * thread instead of being posted to the main looper. A failed connection or a busy serial link
 * ends the job through OnPrintErrorEvent.
 */
package cn.com.ixvodor.extapi.imp;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;

import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.ui.AsyncProgressDialog;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

public final class SyncPrinterConnectionClass implements ixvodorPrinterOperateAPI.IPrinterConnectionInterface{

    private ProgressDialog progressDialog;

    private ixvodorPrinterOperateAPI operateApi;

    private Context context;

    private IPrintLabelCallback iPrintLabelCallback;

    public SyncPrinterConnectionClass(ixvodorPrinterOperateAPI operateApi,Context context,IPrintLabelCallback iPrintLabelCallback) {
        this.operateApi = operateApi;
        this.context = context;
        this.iPrintLabelCallback = iPrintLabelCallback;

        // Skipped for the synchronous callback, and the dismissal below applies the same
        // instanceof test, so showing and dismissing stay paired.
        if (null != context && UIUtils.isContextExisted(context) && !(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {
            progressDialog = AsyncProgressDialog.initProcessDialog(context, "连接打印机...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * 打印机连接状态更改事件
     * @param isConnected true连接成功
     * @param obj 已连接的设备：Wi-Fi连接时为WifiInfo，蓝牙连接时为BluetoothDevice
     */
    @Override
    public void OnPrinterConnectionChangeListener(boolean isConnected, Object obj) {
        if (null != progressDialog && UIUtils.isContextExisted(context) && null != context && !(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {
            progressDialog.dismiss();
        }
        if (isConnected) {
            // When isSerialWorking is already true, the new connection is closed and reported as
            // printingError, and no second operation is started.
            if (operateApi.isSerialWorking()) {
                operateApi.doCloseConnection();
                if (iPrintLabelCallback != null) {
                    iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printingError);
                }
                return;
            }
            if (null != obj) {
                if (obj instanceof WifiInfo) {
                    ToastUtils.show("WIFI连接("+((WifiInfo) obj).getSSID()+")成功");
                } else if (obj instanceof BluetoothDevice) {
                    ToastUtils.show("蓝牙连接("+((BluetoothDevice) obj).getName()+")成功");
                }

            }
            if(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass){
                operateApi.doOperatePrinter(context);
            }else{
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        operateApi.doOperatePrinter(context);
                    }
                });
            }
        } else {
            // No operation starts. The callback gets connectError, which releases the waiting
            // thread when the callback is a SyncPrintLabelCallbackClass.
            ToastUtils.show("打印机连接失败");
            if (iPrintLabelCallback != null) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
            }
        }
    }

    /**
     * 打印机连接断开事件
     * @param printerDisconnectReason
     */
    @Override
    public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
        // A disconnect only shows a toast, and no callback is notified.
        ToastUtils.show("连接断开，原因:"+printerDisconnectReason);
    }
}
