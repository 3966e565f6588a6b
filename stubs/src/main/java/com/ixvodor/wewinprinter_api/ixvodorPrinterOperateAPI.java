/*
 * 替身（stand-in）：厂商打印 SDK ixvodorPrinterOperateAPI 的最小可用替代，真实 SDK 不在此仓库中，见 README。
 * 它真的连接打印机：蓝牙 RFCOMM（SPP）、WiFi 网关的 TCP 9100 端口、或系统属性 ixvodor.serialport
 * 指定的串口文件；打印时每张标签写一行 "LABEL <宽>x<高> dpi=.. cut=.. gap=.. clearance=.. rfid=.. png=<字节数>"，
 * 后接标签位图的 PNG 数据；命令写成一行 "<命令> <值>"。
 */
package com.ixvodor.wewinprinter_api;

import android.app.ActivityThread;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class ixvodorPrinterOperateAPI {

    public enum ixvodorPrinterOperatePrinterType {
        bluetooth,
        wifi,
        serialport
    }

    public enum OperatePrinterType {
        operateDarkness,
        operateTearPaper,
        operateManualCuttingPaper
    }

    public enum PrinterDPI {
        DPI_178,
        DPI_203,
        DPI_203_FontArea,
        DPI_288,
        DPI_300,
        DPI_300_FontArea,
        DPI_600
    }

    public enum LableClearanceType {
        none,
        blackmark,
        ddf,
        translucent
    }

    public enum PrinterDisconnectReason {
        connectionLost
    }

    public interface IPrinterConnectionInterface {
        void OnPrinterConnectionChangeListener(boolean isConnected, Object obj);

        void OnPrinterDisconnectChangeListener(PrinterDisconnectReason disconnectReason);
    }

    public interface IPrinterOperationInterface {
        void OnPrinterOperateFailedEvent(int code);

        void OnPrinterOperateSuccessEvent(int count);

        void OnPrinterOperateOverEvent();
    }

    public interface IPrinterSetLabelParamInterface {
        void SetLabelParamThread(ixvodorPrinterLabelParamHelper labelParamHelper, int index);
    }

    private static final String TAG = "ixvodorPrinterOperateAPI";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int WIFI_PORT = 9100;
    private static final int DEFAULT_TIMEOUT = 5000;
    private static final int WRITE_FAILED = -1;

    private static ixvodorPrinterOperateAPI instance;

    private IPrinterConnectionInterface connectionInterface;
    private IPrinterOperationInterface operationInterface;
    private IPrinterSetLabelParamInterface setLabelParamInterface;
    private boolean outputDebugMessage;
    private boolean hiddenPrintButton;
    private int printListCount;
    private int printCounts = 1;
    private int labelCutType = -1;
    private int ddfGap;
    private LableClearanceType labelClearanceType = LableClearanceType.none;

    private ixvodorPrinterOperatePrinterType connectedType;
    private Closeable connection;
    private volatile OutputStream outputStream;
    private volatile boolean printing;
    private volatile boolean serialWorking;

    public static synchronized ixvodorPrinterOperateAPI getInstance(Context context) {
        if (null == instance) {
            instance = new ixvodorPrinterOperateAPI();
        }
        return instance;
    }

    public void setOutputDebugMessage(boolean outputDebugMessage) {
        this.outputDebugMessage = outputDebugMessage;
    }

    public void setHiddenPrintButton(boolean hiddenPrintButton) {
        this.hiddenPrintButton = hiddenPrintButton;
    }

    public void setPrintListCount(int printListCount) {
        this.printListCount = printListCount;
    }

    public void setPrintCounts(int printCounts) {
        this.printCounts = printCounts;
    }

    public void setLabelCutType(int labelCutType) {
        this.labelCutType = labelCutType;
    }

    public int getDdfGap() {
        return ddfGap;
    }

    public void setDdfGap(int ddfGap) {
        this.ddfGap = ddfGap;
    }

    public void setLabelClearanceType(LableClearanceType labelClearanceType) {
        this.labelClearanceType = labelClearanceType;
    }

    public PrinterDPI getPrinterHorizontalDPI() {
        return PrinterDPI.DPI_203;
    }

    public void setIPrinterConnectionInterface(IPrinterConnectionInterface connectionInterface) {
        this.connectionInterface = connectionInterface;
    }

    public void setIPrinterOperationInterface(IPrinterOperationInterface operationInterface) {
        this.operationInterface = operationInterface;
    }

    public void setIPrinterSetLabelParamInterface(IPrinterSetLabelParamInterface setLabelParamInterface) {
        this.setLabelParamInterface = setLabelParamInterface;
    }

    public boolean isConnected() {
        return null != outputStream;
    }

    public boolean isPrinting() {
        return printing;
    }

    public boolean isSerialWorking() {
        return serialWorking;
    }

    public void doOpenConnection(ixvodorPrinterOperatePrinterType type, Object device) {
        doOpenConnection(type, device, DEFAULT_TIMEOUT);
    }

    /**
     * 在工作线程中连接打印机，结果交给 IPrinterConnectionInterface
     */
    public void doOpenConnection(final ixvodorPrinterOperatePrinterType type, final Object device, final int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object connectedDevice = null;
                try {
                    doCloseConnection();
                    if (type == ixvodorPrinterOperatePrinterType.bluetooth) {
                        BluetoothSocket socket = ((BluetoothDevice) device).createRfcommSocketToServiceRecord(SPP_UUID);
                        socket.connect();
                        connection = socket;
                        outputStream = socket.getOutputStream();
                        connectedDevice = device;
                    } else if (type == ixvodorPrinterOperatePrinterType.wifi) {
                        WifiManager wifiManager = (WifiManager) ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE);
                        int gateway = wifiManager.getDhcpInfo().gateway;
                        byte[] address = {(byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)};
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(InetAddress.getByAddress(address), WIFI_PORT), timeout);
                        connection = socket;
                        outputStream = socket.getOutputStream();
                        connectedDevice = wifiManager.getConnectionInfo();
                    } else {
                        FileOutputStream serialPort = new FileOutputStream(System.getProperty("ixvodor.serialport"), true);
                        connection = serialPort;
                        outputStream = serialPort;
                    }
                    connectedType = type;
                } catch (Exception e) {
                    Log.e(TAG, "打印机连接失败", e);
                    doCloseConnection();
                    if (null != connectionInterface) {
                        connectionInterface.OnPrinterConnectionChangeListener(false, null);
                    }
                    return;
                }
                if (null != connectionInterface) {
                    connectionInterface.OnPrinterConnectionChangeListener(true, connectedDevice);
                }
            }
        }).start();
    }

    public synchronized void doCloseConnection() {
        try {
            if (null != connection) {
                connection.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "关闭连接失败", e);
        }
        connection = null;
        outputStream = null;
        connectedType = null;
    }

    /**
     * 在工作线程中逐张取标签参数并发送给打印机
     */
    public void doOperatePrinter(Context context) {
        printing = true;
        serialWorking = connectedType == ixvodorPrinterOperatePrinterType.serialport;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    printLabels();
                } finally {
                    printing = false;
                    serialWorking = false;
                }
            }
        }).start();
    }

    private void printLabels() {
        for (int i = 0; i < printListCount; i++) {
            ixvodorPrinterLabelParamHelper labelParamHelper = new ixvodorPrinterLabelParamHelper();
            if (null != setLabelParamInterface) {
                setLabelParamInterface.SetLabelParamThread(labelParamHelper, i);
            }
            ixvodorPrinterBlockParamHelper blockParamHelper = labelParamHelper.getBlockParam();
            if (null == blockParamHelper || null == blockParamHelper.getBitmap()) {
                return;
            }
            ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
            blockParamHelper.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, pngStream);
            byte[] png = pngStream.toByteArray();
            String rfid = null == labelParamHelper.getRfidString() ? "none" : labelParamHelper.getRfidString() + ","
                    + labelParamHelper.getRFIDStorageLocation() + "," + labelParamHelper.getRFIDStorageByteType();
            String line = String.format(Locale.US, "LABEL %dx%d dpi=%s cut=%d gap=%d clearance=%s rfid=%s png=%d\n",
                    labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), labelParamHelper.getHorizontalDPI(),
                    labelCutType, ddfGap, labelClearanceType, rfid, png.length);
            try {
                for (int copy = 0; copy < printCounts; copy++) {
                    write(line.getBytes(StandardCharsets.UTF_8), png);
                }
            } catch (IOException e) {
                Log.e(TAG, "打印数据发送失败", e);
                doCloseConnection();
                if (null != connectionInterface) {
                    connectionInterface.OnPrinterDisconnectChangeListener(PrinterDisconnectReason.connectionLost);
                }
                if (null != operationInterface) {
                    operationInterface.OnPrinterOperateFailedEvent(WRITE_FAILED);
                }
                return;
            }
            if (null != operationInterface) {
                operationInterface.OnPrinterOperateSuccessEvent(i + 1);
            }
        }
        if (null != operationInterface) {
            operationInterface.OnPrinterOperateOverEvent();
        }
    }

    public void doOperatePrinterCommand(OperatePrinterType type, int value) {
        try {
            write((type + " " + value + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "命令发送失败", e);
        }
    }

    private void write(byte[]... parts) throws IOException {
        OutputStream out = outputStream;
        if (null == out) {
            throw new IOException("未连接打印机");
        }
        for (byte[] part : parts) {
            out.write(part);
        }
        out.flush();
        if (outputDebugMessage) {
            Log.d(TAG, "已发送 " + parts.length + " 段数据");
        }
    }

    public void doSearchBluetooth(Context context, BluetoothSearchHelper.SearchBluetoothListener listener) {
        BluetoothSearchHelper.search(context, listener);
    }

    public void doSearchWifi(Context context, WifiSearchHelper.SearchWifiListener listener) {
        WifiSearchHelper.search(context, listener);
    }
}
