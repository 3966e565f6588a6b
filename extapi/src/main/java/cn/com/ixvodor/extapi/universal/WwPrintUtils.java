/*
 * Wraps a shared printer-operation API and two model-specific printer objects behind a
 * process-wide singleton that checks print input, chooses a connection path and reports outcomes
 * through caller callbacks. asyncPrint turns an ArrayList of Label or Bitmap items into a label
 * list, works out the connection type from the stored WiFi device or the bound device, then
 * dispatches. W10 and old H50 models are rasterized and printed through their own objects, and the
 * returned code decides the callback directly. Serial, Bluetooth and WiFi go through commonPrint,
 * which installs listener objects on the API and either opens a connection or starts printing at
 * once. syncPrint waits on a semaphore handed to its callback object, and previewPrint shows a
 * dialog whose print action calls asyncPrint; the static context, replaced on every getInstance
 * call, feeds device lookup, search and printing.
 */
package cn.com.ixvodor.extapi.universal;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.crash.CrashHandler;
import cn.com.ixvodor.extapi.declare.PrinterH50;
import cn.com.ixvodor.extapi.declare.PrinterW10;
import cn.com.ixvodor.extapi.imp.IPrintLabelCallback;
import cn.com.ixvodor.extapi.imp.IPrintPieceLabelCallback;
import cn.com.ixvodor.extapi.imp.IPrintPreviewCallback;
import cn.com.ixvodor.extapi.imp.IPrintSetCallback;
import cn.com.ixvodor.extapi.imp.OperatePrinterThreadClass;
import cn.com.ixvodor.extapi.imp.SetLabelParamThreadClass;
import cn.com.ixvodor.extapi.imp.SyncPrintLabelCallbackClass;
import cn.com.ixvodor.extapi.imp.SyncPrinterConnectionClass;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.toast.ApplicationUtil;
import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.ui.PreviewDialog;
import cn.com.ixvodor.extapi.ui.UIUtils;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class WwPrintUtils {
    /**
     * Shared API used for connection, search, darkness and cut commands and the serial, Bluetooth
     * and WiFi print paths; its listeners are set again by each method that uses them, just before
     * the call they must observe.
     */
    private ixvodorPrinterOperateAPI operateApi;
    private PrinterW10 w10;
    private PrinterH50 h50;

    /**
     * Base for the connection timeout; every doOpenConnection call that takes a timeout passes 5 *
     * 1000 = 5000.
     */
    private static final int CONNECT_DEVICE_TIMEOUT = 5;
    /**
     * Read only when commonPrint builds its OperatePrinterThreadClass, so it must be set before
     * asyncPrint to affect that job; the W10 and H50 paths never pass it on.
     */
    private IPrintPieceLabelCallback iPrintPieceLabelCallback;

    public void setiPrintPieceLabelCallback(IPrintPieceLabelCallback iPrintPieceLabelCallback) {
        this.iPrintPieceLabelCallback = iPrintPieceLabelCallback;
    }

    /**
     * volatile is required by the double-checked locking in getInstance so another thread cannot
     * see a partly built instance.
     */
    private static volatile WwPrintUtils instance = null;
    /**
     * Overwritten by every getInstance call, even after the singleton exists, so the most recently
     * passed Context is the one used for WiFi lookup, search, preview and printing.
     */
    private static Context context = null;
    public static boolean previewFollowPaperDirection = true;

    /**
     * Runs once, under the class lock in getInstance; it turns off the API's debug output, creates
     * the W10 and H50 objects, and sets up crash handling and toasts, the latter with
     * ApplicationUtil.application() rather than the given context.
     */
    private WwPrintUtils(Context context) {
        if (null == operateApi) {
            operateApi = ixvodorPrinterOperateAPI.getInstance(context);
            operateApi.setOutputDebugMessage(false);
        }
        if (null == w10) {
            w10 = new PrinterW10();
        }
        if (null == h50) {
            h50 = new PrinterH50();
        }
        CrashHandler.getInstance().init(context);
        ToastUtils.init(ApplicationUtil.application());
    }

    /**
     * Only the first caller's context builds the API; later calls just replace the static context
     * and return the same instance.
     */
    public static WwPrintUtils getInstance(final Context _context) {
        context = _context;
        if (instance == null) {
            synchronized (WwPrintUtils.class) {
                if (instance == null) {
                    instance = new WwPrintUtils(_context);
                }
            }
        }
        return instance;
    }

    /**
     * The argument is ignored; the type is chosen for each print by autoConnectType and the bound
     * device.
     */
    @Deprecated
    public WwPrintUtils setConnectType(WwCommon.ConnectType connectType) {
        /*
         * TODO 该函数已经废弃，实际使用的是根据当前配对的设备自动判断连接类型
         */
        return instance;
    }

    @Deprecated
    public WwCommon.ConnectType getConnectType() {
        /*
         * TODO 该函数已经废弃，实际使用的是根据当前配对的设备自动判断连接类型
         */
        return WwCommon.ConnectType.unknow;
    }

    private static final String version = "0.1.7";

    /**
     * 获取版本名称
     *
     * @return
     */
    public String getVersion() {
        return version;
    }

    /**
     * Closes the API connection and both model printers; a later commonPrint sees isConnected
     * false and reopens through doOpenConnection.
     */
    public void closeConnection() {
        operateApi.doCloseConnection();
        w10.Close();
        h50.Close();
    }

    /**
     * Returns wifi only when the stored WiFi device object is a non-empty String; a null object
     * (instanceof fails on null), any other type or an empty string gives bluetooth. It never
     * returns w10, h50_old, serialport or unknow, so asyncPrint asks the bound device for those.
     */
    private WwCommon.ConnectType autoConnectType() {
        WwCommon.ConnectType connectType;
        Object object = WwBoundDeviceUtils.getWwWifiDevice(context).getDevice();
        //通过判断WIFI设备是否为空，如果为空就走蓝牙连接
        if (object instanceof String) {//wifi地址为字符串
            String wifi_address = (String) object;
            if (null != wifi_address && !"".equals(wifi_address)) {
                connectType = WwCommon.ConnectType.wifi;
            } else {
                connectType = WwCommon.ConnectType.bluetooth;
            }
        } else {
            connectType = WwCommon.ConnectType.bluetooth;
        }
        return connectType;
    }

    /**
     * 单独的设置黑度
     *
     * @param darkness
     * @param iPrintSetCallback
     */
    public void singleSetDarkness(final int darkness, final IPrintSetCallback iPrintSetCallback) {
        if (!operateApi.isConnected()) {
            // Installed before doOpenConnection so the connection result reaches this listener and
            // triggers the command.
            operateApi.setIPrinterConnectionInterface(new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
                @Override
                public void OnPrinterConnectionChangeListener(boolean isConnected, Object obj) {
                    if (isConnected) {
                        // Success is reported right after the command call; no result from
                        // doOperatePrinterCommand is examined.
                        operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, darkness);
                        if (null != iPrintSetCallback) {
                            iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.darknessSetSuccess);
                        }
                    } else {
                        ToastUtils.show("打印机连接失败");
                        if (null != iPrintSetCallback) {
                            iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.darknessSetfailed);
                        }
                    }
                }

                @Override
                public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason disconnectReason) {
                    ToastUtils.show("连接断开，原因:" + disconnectReason);
                }
            });
            //自动分配连接类型
            WwCommon.ConnectType connectType = autoConnectType();
            // As autoConnectType yields only bluetooth or wifi, the final else is reached only
            // when wifi was chosen but the static context is null.
            if (connectType == WwCommon.ConnectType.bluetooth) {
                //蓝牙连接
                operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, WwBoundDeviceUtils.getWwBoundDevice().getDevice(), CONNECT_DEVICE_TIMEOUT * 1000);
            } else if (connectType == WwCommon.ConnectType.wifi && null != context) {
                //WIFI连接
                operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, WwBoundDeviceUtils.getWwWifiDevice(context).getDevice(), CONNECT_DEVICE_TIMEOUT * 1000);
            } else {
                //未知设备
                ToastUtils.show("黑度设置失败");
                if (null != iPrintSetCallback) {
                    iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.darknessSetfailed);
                }
            }
        } else {
            operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, darkness);
            if (null != iPrintSetCallback) {
                iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.darknessSetSuccess);
            }
        }
    }

    /**
     * 单独的设置切刀选项
     *
     * @param cutOption
     * @param iPrintSetCallback
     */
    public void singleSetCutOption(final WwCommon.CutOption cutOption, final IPrintSetCallback iPrintSetCallback) {
        // Same connect-then-act structure as singleSetDarkness; Option0 sends the tear-paper
        // command and Option1 the manual-cut command, both with argument 0, and any other option
        // sends nothing yet still reports cutOptionSetSuccess.
        if (!operateApi.isConnected()) {
            operateApi.setIPrinterConnectionInterface(new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
                @Override
                public void OnPrinterConnectionChangeListener(boolean isConnected, Object obj) {
                    if (isConnected) {
                        if (cutOption == WwCommon.CutOption.Option0) {
                            //撕纸
                            operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper, 0);
                        } else if (cutOption == WwCommon.CutOption.Option1) {
                            //手动切纸
                            operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper, 0);
                        }

                        if (null != iPrintSetCallback) {
                            iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.cutOptionSetSuccess);
                        }
                    } else {
                        ToastUtils.show("打印机连接失败");
                        if (null != iPrintSetCallback) {
                            iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.cutOptionSetfailed);
                        }
                    }
                }

                @Override
                public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason disconnectReason) {
                    ToastUtils.show("连接断开，原因:" + disconnectReason);
                }
            });
            //自动分配连接类型
            WwCommon.ConnectType connectType = autoConnectType();
            // As in singleSetDarkness, the else branch means wifi with a null context.
            if (connectType == WwCommon.ConnectType.bluetooth) {
                //蓝牙连接
                operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, WwBoundDeviceUtils.getWwBoundDevice().getDevice(), CONNECT_DEVICE_TIMEOUT * 1000);
            } else if (connectType == WwCommon.ConnectType.wifi && null != context) {
                //WIFI连接
                operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, WwBoundDeviceUtils.getWwWifiDevice(context).getDevice(), CONNECT_DEVICE_TIMEOUT * 1000);
            } else {
                //未知设备
                ToastUtils.show("切刀设置失败");
                if (null != iPrintSetCallback) {
                    iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.cutOptionSetfailed);
                }
            }
        } else {
            // Same option mapping as the listener, applied immediately because a connection
            // already exists.
            if (cutOption == WwCommon.CutOption.Option0) {
                //撕纸
                operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper, 0);
            } else if (cutOption == WwCommon.CutOption.Option1) {
                //手动切纸
                operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper, 0);
            }
            if (null != iPrintSetCallback) {
                iPrintSetCallback.OnSetResultEvent(WwCommon.SetResult.cutOptionSetSuccess);
            }
        }
    }

    //wifi
    public void searchDevice(WifiSearchHelper.SearchWifiListener searchWifiListener) {
        // Uses the static context; found devices arrive through the listener.
        operateApi.doSearchWifi(context, searchWifiListener);
    }

    //蓝牙
    public void searchDevice(BluetoothSearchHelper.SearchBluetoothListener searchBluetoothListener) {
        // Overload chosen by the listener type passed in.
        operateApi.doSearchBluetooth(context, searchBluetoothListener);
    }

    //设备连接
    public void connectDevice(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType, Object deviceObject, ixvodorPrinterOperateAPI.IPrinterConnectionInterface printerConnectionInterface) {
        // Only bluetooth and wifi act; any other type, such as serialport, returns without
        // installing the listener or opening anything, and a null type throws NullPointerException
        // at equals. Unlike the other callers, no timeout is passed.
        if (operatePrinterType.equals(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth) ||
                operatePrinterType.equals(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi)) {
            operateApi.setIPrinterConnectionInterface(printerConnectionInterface);
            operateApi.doOpenConnection(operatePrinterType, deviceObject);
        }
    }

    //同步打印
    public WwCommon.PrintResult syncPrint(Object object) {
        // Zero permits, so acquire blocks until the callback object releases one. asyncPrint's
        // early error paths call the callback before acquire is reached, so a release made there
        // leaves a permit that acquire takes at once.
        Semaphore mSemaphore = new Semaphore(0);
        SyncPrintLabelCallbackClass syncPrintLabelCallbackClass = new SyncPrintLabelCallbackClass(mSemaphore);
        asyncPrint(object, syncPrintLabelCallbackClass);
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            ToastUtils.show("未知异常" + e.getMessage());
            return WwCommon.PrintResult.unknowError;
        }
        // Read only after acquire returns, so it holds what the callback recorded for this job.
        return syncPrintLabelCallbackClass.getPrintResult();
    }

    /**
     * 预览打印
     *
     * @param object
     * @param iPrintLabelCallback
     */
    public void previewPrint(final Object object, final IPrintLabelCallback iPrintLabelCallback) {
        // The list is built here only to feed the dialog; on confirm asyncPrint rebuilds it from
        // the same object, so changes made to the object while the dialog is open are what gets
        // printed.
        List<Object> labelList = createLabelList(object);
        // createLabelList runs before this check, so its toasts appear even when the context is
        // missing.
        if (null == context || !UIUtils.isContextExisted(context) || null == labelList) {
            ToastUtils.show("预览异常-context或者labelList为null");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.previewError);
            }
            return;
        }
        PreviewDialog.preview(context, labelList, new IPrintPreviewCallback() {
            @Override
            public void OnPrintAction() {
                asyncPrint(object, iPrintLabelCallback);
            }

            // Cancel fires no callback, so the caller gets neither success nor error.
            @Override
            public void OnCancelAction() {

            }
        });
    }

    /**
     * 单纯的异步打印
     *
     * @param object
     * @param iPrintLabelCallback
     */
    public void asyncPrint(final Object object, final IPrintLabelCallback iPrintLabelCallback) {
        //如果打印机被占用或者串口正在使用，不处理
        if (operateApi.isPrinting() || operateApi.isSerialWorking()) {
            // Checked before any label validation, so a busy printer or serial port rejects the
            // job first.
            ToastUtils.show("打印机被占用（或正在打印）");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printingError);
            }
            return;
        }

        List<Object> labelList = createLabelList(object);
        if (null == labelList) {
            ToastUtils.show("创建标签异常-labelList为null");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }

        // A stored WiFi address wins; otherwise the bound device's own type decides. Example: no
        // WiFi address and a bound device typed w10 gives w10Print.
        WwCommon.ConnectType connectType = autoConnectType();
        if (connectType != WwCommon.ConnectType.wifi) {
            connectType = WwBoundDeviceUtils.getWwBoundDevice().getConnectType();
        }
        if (connectType == WwCommon.ConnectType.unknow) {
            ToastUtils.show("连接设备异常-未知设备，请先在系统设置连接打印机");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectDeviceError);
            }
            return;
        }

        if (connectType == WwCommon.ConnectType.w10) {
            w10Print(labelList, iPrintLabelCallback);
            return;
        }

        if (connectType == WwCommon.ConnectType.h50_old) {
            h50OldPrint(labelList, iPrintLabelCallback);
            return;
        }

        if (connectType == WwCommon.ConnectType.serialport) {
            serialportPrint(labelList, iPrintLabelCallback);
            return;
        }

        if (connectType == WwCommon.ConnectType.bluetooth) {
            bluetoothSppPrint(labelList, iPrintLabelCallback);
            return;
        }

        // A wifi type can also come from the bound device here; a type that matches none of these
        // checks returns with no callback.
        if (connectType == WwCommon.ConnectType.wifi) {
            wifiPrint(labelList, iPrintLabelCallback);
            return;
        }
    }

    //创建标签集合
    private List<Object> createLabelList(Object object) {
        // Only a java.util.ArrayList is read, so a single Label or Bitmap, or Arrays.asList(...)
        // (a different class), yields no labels and therefore null. Labels need positive width and
        // height, Bitmaps are kept, anything else is toasted and dropped. Example: a Label of
        // width 0 plus one Bitmap gives a list holding just the Bitmap.
        if (null == object) {
            ToastUtils.show("初始调用===============>null");
            return null;
        }

        List<Object> labelList = new ArrayList<>();
        //数量
        if (object instanceof ArrayList) {
            List<Object> tempList = (ArrayList) object;
            for (Object o : tempList) {
                if (o instanceof Label) {
                    Label l = (Label) o;
                    if (l.getLabelWidth() > 0 && l.getLabelHeight() > 0) {
                        labelList.add(l);
                    } else {
                        ToastUtils.show("有标签宽度或者高度<=0");
                    }
                } else if (o instanceof Bitmap) {
                    if (null != o) {
                        labelList.add(o);
                    } else {
                        ToastUtils.show("有空图片");
                    }
                } else {
                    ToastUtils.show("打印模块支持bitmap和Label数组");
                }
            }
        }

        //如果为空就结束
        if (labelList.size() < 1) {
            labelList = null;
            ToastUtils.show("初始调用===============> 数量 0");
        }
        return labelList;
    }

    /**
     * 打印W10标签纸内容
     *
     * @param labelList
     * @param iPrintLabelCallback
     */
    private void w10Print(List<Object> labelList, IPrintLabelCallback iPrintLabelCallback) {
        //创建位图列表
        List<Bitmap> labelBitmapList = BitmapUtils.createLabelBitmap(labelList,
                WwCommon.DPIDots.Dots8.getValue());
        // Both the null and the empty result count as a creation error.
        if (null == labelBitmapList || labelBitmapList.size() < 1) {
            ToastUtils.show("W10创建标签异常");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        //进行标签输出
        int reBack = w10.LabelPrint(labelBitmapList, 1);
        // With a null callback the failure toast is skipped too, since it sits inside this check.
        if (null != iPrintLabelCallback) {
            if (reBack == 3) {
                iPrintLabelCallback.OnPrintSuccessEvent();
            } else {
                ToastUtils.show("W10打印异常");
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printError);
            }
        }
    }

    /**
     * 打印H50老型号标签
     *
     * @param labelList
     * @param iPrintLabelCallback
     */
    private void h50OldPrint(List<Object> labelList, IPrintLabelCallback iPrintLabelCallback) {
        //创建位图集合
        List<Bitmap> labelBitmapList = BitmapUtils.createLabelBitmap(labelList,
                WwCommon.DPIDots.Dots8.getValue());
        if (null == labelBitmapList || labelBitmapList.size() < 1) {
            ToastUtils.show("H50创建标签异常");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        // One map per bitmap, built by PrinterH50.GetPrintHashMap.
        ArrayList<HashMap<String, Object>> listHash = new ArrayList<>();
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : labelBitmapList) {
            // Overwritten on each pass, so the size sent is that of the last bitmap. Example:
            // bitmaps 384x240 then 384x320 send 384 and 320.
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            HashMap<String, Object> newMap = PrinterH50.GetPrintHashMap(bitmap);
            listHash.add(newMap);
        }
        //进行打印输出
        int reBack = h50.PrintContent_H50(listHash, 1, context, width, height, operateApi.getDdfGap());
        if (null != iPrintLabelCallback) {
            if (reBack == 3) {
                iPrintLabelCallback.OnPrintSuccessEvent();
            } else {
                ToastUtils.show("H50打印异常");
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printError);
            }
        }
    }

    /**
     * 打印串口标签
     *
     * @param labelList
     * @param iPrintLabelCallback
     */
    private void serialportPrint(List<Object> labelList, IPrintLabelCallback iPrintLabelCallback) {
        // Serial printing has no device object, so null is passed as the device.
        commonPrint(labelList, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport, null, iPrintLabelCallback);
    }

    /**
     * 蓝牙标签打印
     *
     * @param labelList
     * @param iPrintLabelCallback
     */
    private void bluetoothSppPrint(List<Object> labelList, IPrintLabelCallback iPrintLabelCallback) {
        // The bound device is checked here and fetched again for the call; a null device stops the
        // job with connectError.
        if (null == WwBoundDeviceUtils.getWwBoundDevice().getDevice()) {
            ToastUtils.show("连接蓝牙操作异常-未获取配对打印机");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
            }
            return;
        }
        commonPrint(labelList, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, WwBoundDeviceUtils.getWwBoundDevice().getDevice(), iPrintLabelCallback);
    }

    /**
     * wifi标签打印
     *
     * @param labelList
     * @param iPrintLabelCallback
     */
    private void wifiPrint(List<Object> labelList, IPrintLabelCallback iPrintLabelCallback) {
        // Only the context is checked; the WiFi device object is passed on as found.
        if (null == context) {
            ToastUtils.show("连接WIFI操作异常-context为null");
            if (null != iPrintLabelCallback) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
            }
            return;
        }
        commonPrint(labelList, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, WwBoundDeviceUtils.getWwWifiDevice(context).getDevice(), iPrintLabelCallback);
    }

    //the common print method
    private void commonPrint(List<Object> labelList, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType, Object device, IPrintLabelCallback iPrintLabelCallback) {
        // Job settings (page count, one copy, hidden print button) are applied before the
        // listeners and the connection so they are in place when printing starts.
        operateApi.setPrintListCount(labelList.size());
        operateApi.setPrintCounts(1);
        operateApi.setHiddenPrintButton(true);

        // Built anew for each job so this job's label callback and the current piece callback
        // receive the print events.
        operateApi.setIPrinterOperationInterface(new OperatePrinterThreadClass(iPrintLabelCallback, iPrintPieceLabelCallback));
        // Receives the API, this job's label list and the callback, so labels are supplied from
        // this list.
        operateApi.setIPrinterSetLabelParamInterface(new SetLabelParamThreadClass(operateApi, labelList, iPrintLabelCallback));

        if (!operateApi.isConnected()) {
            //未连接打印机
            operateApi.setIPrinterConnectionInterface(new SyncPrinterConnectionClass(operateApi, context, iPrintLabelCallback));
            // Returns before the connection completes; success or failure reaches the caller
            // through the installed listeners.
            operateApi.doOpenConnection(operatePrinterType, device, CONNECT_DEVICE_TIMEOUT * 1000);
        } else {
            //已连接打印机 直接打印
            operateApi.doOperatePrinter(context);
        }
    }
}
