/*
 * Runs WwPrintUtils' print, preview, settings, search and connect paths against Robolectric
 * shadows. The fake printers write back "LABEL … png=N" data, which Host.Printed parses. Every
 * test drives the singleton obtained with a fresh Activity, and Host.Events collects callbacks in
 * order so each test can assert the whole sequence at once. Asynchronous jobs are awaited by
 * pumping the main looper. The W10 raster and old-H50 service paths have reported by the time
 * asyncPrint returns, so their tests assert straight away. tearDown closes the connection, drops
 * the piece callback and clears the serial-port property so no state carries over into the next
 * test.
 */
package cn.com.ixvodor.extapi;

import static cn.com.ixvodor.extapi.Host.label;
import static cn.com.ixvodor.extapi.Host.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import Jack.WewinPrinterHelper.IService;
import cn.com.ixvodor.extapi.crash.CrashHandler;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;
import cn.com.ixvodor.extapi.universal.WwPrintUtils;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    /**
     * JUnit makes a new test instance per method, so each test starts with an empty event list.
     */
    private final Host.Events events = new Host.Events();
    private Activity activity;
    private WwPrintUtils utils;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so it can host dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        utils = WwPrintUtils.getInstance(activity);
    }

    @After
    public void tearDown() {
        utils.closeConnection();
        utils.setiPrintPieceLabelCallback(null);
        // This property points serial-port output at a file. Clearing it keeps later tests on
        // Bluetooth or WiFi.
        System.clearProperty("ixvodor.serialport");
    }

    @Test
    public void setUpInstallsCrashHandlerAndToasts() {
        // A null context still returns the existing singleton.
        assertSame(utils, WwPrintUtils.getInstance(null));
        assertEquals("0.1.7", utils.getVersion());
        // setUp only called getInstance, so obtaining the instance is enough to install
        // CrashHandler as the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ToastUtils.show("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsLabelsOverBluetooth() throws Exception {
        // The 4 MiB pipe lets both labels be written before they are read back.
        InputStream printer = Host.printerEnd(Host.bond("P50 TEST"));
        Label first = label(40, 30);
        first.cutOption = WwCommon.CutOption.Option2;
        first.ddfLength = 2;
        // A ddf label with a 2 mm gap expects gap=16 below, because 2 × 8 dots per millimetre is
        // 16.
        first.labelType = WwCommon.LabelType.ddfLabel;
        first.rfid = "E200";
        first.rfidStorageLocation = 1;
        first.rfidStorageByteType = 2;
        Label second = label(20, 10);
        second.labelType = WwCommon.LabelType.blackMarkLabel;
        // The piece callback adds each label's number, giving 1 and 2 before "success".
        utils.setiPrintPieceLabelCallback(events);

        utils.asyncPrint(list(first, second), events);

        // A progress dialog is open as soon as the job starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Host.await(() -> events.list.size() == 3);
        assertEquals(Arrays.asList(1, 2, "success"), events.list);
        Host.Printed one = new Host.Printed(printer);
        // 40×30 mm becomes 320×240 at DPI_203. The RFID fields appear in order after the tag.
        assertEquals("LABEL 320x240 dpi=DPI_203 cut=2 gap=16 clearance=ddf rfid=E200,1,2", one.line);
        assertEquals(320, one.bitmap.getWidth());
        Host.Printed two = new Host.Printed(printer);
        // The second label sets neither cut option nor gap, yet the expected line still carries
        // cut=2 gap=16.
        assertEquals("LABEL 160x80 dpi=DPI_203 cut=2 gap=16 clearance=blackmark rfid=none", two.line);
        assertEquals(80, two.bitmap.getHeight());
    }

    @Test
    public void printsOverWifiAndReconnectsAfterClose() throws Exception {
        // try-with-resources closes the server, which frees port 9100 for later tests.
        try (ServerSocket server = Host.wifiPrinter("P50-WIFI")) {
            utils.asyncPrint(list(label(30, 20)), events);
            // accept blocks until the SDK connects, up to the server's 10 second timeout.
            Socket first = server.accept();
            Host.await(() -> events.list.size() == 1);
            // 30×20 mm becomes 240×160; only the size prefix is compared.
            assertEquals("LABEL 240x160", new Host.Printed(first.getInputStream()).line.substring(0, 13));

            utils.closeConnection();
            // Reading -1 means the peer closed the socket, so closeConnection really ended the TCP
            // connection.
            assertEquals(-1, first.getInputStream().read());
            utils.asyncPrint(list(label(20, 10)), events);
            // The second job opens a fresh connection on the same server.
            Socket second = server.accept();
            Host.await(() -> events.list.size() == 2);
            assertEquals(Arrays.asList("success", "success"), events.list);
            assertEquals("LABEL 160x80", new Host.Printed(second.getInputStream()).line.substring(0, 12));
        }
    }

    @Test
    public void printsOverTheSerialPortWhenThePhoneIsAnH50() throws Exception {
        File port = File.createTempFile("serialport", ".bin");
        port.deleteOnExit();
        // The temporary file's path goes into the property, and the label data is read back from
        // that file.
        System.setProperty("ixvodor.serialport", port.getPath());
        Host.bond("P50 TEST");
        // The phone's adapter name contains H50, which selects the serial port. It is set after
        // bond because bond resets the name.
        BluetoothAdapter.getDefaultAdapter().setName("IXVODOR H50");

        utils.asyncPrint(list(label(20, 10)), events);

        Host.await(() -> events.list.size() == 1);
        assertEquals(Collections.singletonList("success"), events.list);
        try (InputStream in = new FileInputStream(port)) {
            assertEquals(160, new Host.Printed(in).bitmap.getWidth());
        }
    }

    @Test
    public void printsOnW10AsRaster() throws Exception {
        BluetoothDevice w10 = Host.bond("IXVODOR W10");
        InputStream printer = Host.printerEnd(w10);
        // The label is 2×1 mm, which is 16×8 dots, and its top line is narrowed to 1 mm.
        Label label = label(2, 1);
        ((cn.com.ixvodor.extapi.model.LineBlock) label.blocks[0]).width = 1;

        utils.asyncPrint(list(label), events);

        // The W10 result is checked without await, because it has already been reported when
        // asyncPrint returns.
        assertEquals(Collections.singletonList("success"), events.list);
        byte[] sent = new byte[printer.available()];
        assertEquals(sent.length, printer.read(sent));
        String head = "N\rN\rGW0,0,2,8,";
        assertEquals(head, new String(sent, 0, head.length()));
        // 8 rows of 16 dots at 1 bit per dot give 2 bytes per row, so 16 data bytes sit between
        // the header and a 4-byte trailer.
        assertEquals(head.length() + 16 + 4, sent.length);
        //1 代表白色，0 代表黑色：每行左 8 点黑、右 8 点白
        assertEquals(0x00, sent[head.length()] & 0xFF);
        assertEquals(0xFF, sent[head.length() + 1] & 0xFF);
        assertEquals("\rW1\r", new String(sent, sent.length - 4, 4));

        //连接断开：报告失败，下次打印重新连接
        printer.close();
        utils.asyncPrint(list(label), events);
        // Clearing the shadow's static socket makes the next createRfcommSocketToServiceRecord
        // return a new one, which printerEnd then attaches a fresh pipe to.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        InputStream again = Host.printerEnd(w10);
        utils.asyncPrint(list(label), events);
        assertEquals(Arrays.asList("success", WwCommon.PrintResult.printError, "success"), events.list);
        byte[] resent = new byte[again.available()];
        assertEquals(resent.length, again.read(resent));
        // After reconnecting, the same label produces byte-for-byte the same output.
        assertArrayEquals(sent, resent);
    }

    @Test
    public void printsOnOldH50ThroughItsService() throws Exception {
        Host.bond("H50-OLD");
        // This is the service component and intent action used for the old H50 model.
        ComponentName service = new ComponentName("com.ixvodor.server", "com.ixvodor.server.PrinterService");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter("com.ixvodor.server.Printer"));
        // Binding returns this stub, and the string from callMethodInService later appears as a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new IService.Stub() {
            @Override
            public String callMethodInService() {
                return "H50 打印完成";
            }
        });

        // Two labels go to the service in one job, and the job reports a single success.
        utils.asyncPrint(list(label(20, 10), label(20, 10)), events);

        assertEquals(Collections.singletonList("success"), events.list);
        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service, bound.getComponent());
        // 20×10 mm gives a 160×80 model size.
        assertEquals(160, bound.getIntExtra("modelWidth", 0));
        assertEquals(80, bound.getIntExtra("modelHeight", 0));
        assertEquals(1, bound.getIntExtra("printCount", 0));
        assertTrue(bound.hasExtra("ddfGap"));
        List<?> table = (List<?>) bound.getSerializableExtra("printHashtable");
        assertEquals(2, table.size());
        // The image bytes are reached through the second table entry, then its "image" list, its
        // first map and the "img" key.
        HashMap<?, ?> image = (HashMap<?, ?>) ((List<?>) ((HashMap<?, ?>) table.get(1)).get("image")).get(0);
        byte[] png = (byte[]) image.get("img");
        assertEquals(160, android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        // The toast is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("H50 打印完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsAListOfBitmaps() throws Exception {
        InputStream printer = Host.printerEnd(Host.bond("P30 TEST"));

        // A bitmap is sent at its own pixel size, 50×20, without rescaling.
        utils.asyncPrint(list(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888)), events);

        Host.await(() -> events.list.size() == 1);
        assertEquals(Collections.singletonList("success"), events.list);
        assertTrue(new Host.Printed(printer).line.startsWith("LABEL 50x20 dpi=DPI_203"));
    }

    @Test
    public void syncPrintReturnsTheResult() throws Exception {
        InputStream printer = Host.printerEnd(Host.bond("P1200 TEST"));

        // syncPrint blocks until the job ends and returns the result directly instead of calling
        // back.
        assertEquals(WwCommon.PrintResult.printSuccess, utils.syncPrint(list(label(20, 10))));
        assertEquals(160, new Host.Printed(printer).bitmap.getWidth());
    }

    @Test
    public void previewShowsEachLabelAndPrintsOnlyOnPrint() throws Exception {
        InputStream printer = Host.printerEnd(Host.bond("P50 TEST"));
        Label turned = label(40, 30);
        turned.oritention = WwCommon.Oritention.Oritention90;

        utils.previewPrint(list(turned, Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888)), events);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout images = (LinearLayout) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(2, images.getChildCount());
        // With previewFollowPaperDirection at its default of true, the turned label is previewed
        // rotated, 240 px wide.
        assertEquals(240, shown(images).getWidth());
        // The negative button cancels, so no callback is made and nothing is printed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.list.isEmpty());

        // The flag is static, so it is restored in finally to keep other tests on the default.
        WwPrintUtils.previewFollowPaperDirection = false;
        try {
            utils.previewPrint(list(turned), events);
        } finally {
            WwPrintUtils.previewFollowPaperDirection = true;
        }
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the flag off, the preview shows the label unrotated, 320 px wide.
        assertEquals(320, shown((LinearLayout) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0)).getWidth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> events.list.size() == 1);
        assertEquals(Collections.singletonList("success"), events.list);
        // The printed image is rotated, 240 px wide, even though this preview showed it unrotated.
        assertEquals(240, new Host.Printed(printer).bitmap.getWidth());
    }

    private static Bitmap shown(LinearLayout images) {
        return ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    public void darknessAndCutOptionReachThePrinter() throws Exception {
        InputStream printer = Host.printerEnd(Host.bond("P50 TEST"));

        utils.singleSetDarkness(12, events);
        // Darkness is awaited before the cut option is set; the cut-option result is asserted
        // without waiting.
        Host.await(() -> events.list.size() == 1);
        utils.singleSetCutOption(WwCommon.CutOption.Option1, events);

        assertEquals(Arrays.asList(WwCommon.SetResult.darknessSetSuccess, WwCommon.SetResult.cutOptionSetSuccess), events.list);
        // The printer receives each setting as a text line, in call order.
        assertEquals("operateDarkness 12", Host.readLine(printer));
        assertEquals("operateManualCuttingPaper 0", Host.readLine(printer));
    }

    @Test
    public void searchesBluetoothAndWifiPrinters() throws Exception {
        final BluetoothDevice printer = Host.bond("P50 TEST");
        final List<Object> found = new ArrayList<>();
        utils.searchDevice(new BluetoothSearchHelper.SearchBluetoothListener() {
            @Override
            public void OnSearchBluetoothFinished(List<BluetoothDevice> devices) {
                found.addAll(devices);
            }

            @Override
            public void OnSearchBluetoothFailed(BluetoothSearchHelper.SearchBluetoothErrorType errorType) {
                found.add(errorType);
            }
        });
        // These broadcasts drive discovery, first a found device and then the end of the scan.
        // Idling delivers them to the receiver.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(printer), found);

        found.clear();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(WifiManager.class);
        // A single scan result whose SSID is P50-WIFI.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("P50-WIFI", "02:00:00:00:00:01", "", -40, 2412)));
        utils.searchDevice(new WifiSearchHelper.SearchWifiListener() {
            @Override
            public void OnSearchWifiFinished(List<ScanResult> scanResults) {
                found.add(scanResults.get(0).SSID);
            }

            @Override
            public void OnSearchWifiFailed(WifiSearchHelper.SearchWifiErrorType errorType) {
                found.add(errorType);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("P50-WIFI"), found);
    }

    @Test
    public void connectsToAChosenDevice() throws Exception {
        BluetoothDevice printer = Host.bond("P50 TEST");
        Host.printerEnd(printer);
        final List<Object> changes = new ArrayList<>();

        utils.connectDevice(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, printer, new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
            @Override
            public void OnPrinterConnectionChangeListener(boolean isConnected, Object obj) {
                changes.add(isConnected);
                changes.add(obj);
            }

            @Override
            public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason disconnectReason) {
            }
        });

        // The listener is called with true and the device it connected to.
        Host.await(() -> changes.size() == 2);
        assertEquals(Arrays.asList(true, printer), changes);
    }

    @Test
    public void refusesBadListsAndMissingPrinters() throws Exception {
        // A null list, an empty list, an item that is not a label and a zero-width label each fail
        // with createLabelError before any connection is tried.
        utils.asyncPrint(null, events);
        utils.asyncPrint(new ArrayList<>(), events);
        utils.asyncPrint(list("标签"), events);
        utils.asyncPrint(list(label(0, 10)), events);
        //蓝牙关闭：没有可用的打印机
        utils.asyncPrint(list(label(20, 10)), events);
        //配对的不是打印机
        Host.bond("Headphones");
        // A paired device whose name is not a printer gives connectError.
        utils.asyncPrint(list(label(20, 10)), events);

        assertEquals(Arrays.asList(WwCommon.PrintResult.createLabelError, WwCommon.PrintResult.createLabelError,
                WwCommon.PrintResult.createLabelError, WwCommon.PrintResult.createLabelError,
                WwCommon.PrintResult.connectDeviceError, WwCommon.PrintResult.connectError), events.list);
    }

    @Test
    public void reportsFailedWritesAndConnections() throws Exception {
        BluetoothDevice printer = Host.bond("P50 TEST");
        //连接成功但数据发不出去，SDK 随即断开
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream());
        utils.asyncPrint(list(label(20, 10)), events);
        Host.await(() -> events.list.size() == 1);
        //套接字已关闭，再次连接失败
        utils.asyncPrint(list(label(20, 10)), events);
        Host.await(() -> events.list.size() == 2);

        assertEquals(Arrays.asList(WwCommon.PrintResult.printError, WwCommon.PrintResult.connectError), events.list);
    }

    @Test
    public void refusesToPrintWhilePrinting() throws Exception {
        BluetoothDevice printer = Host.bond("P50 TEST");
        // A 16-byte pipe blocks the writer once it is full, which keeps the first job running.
        PipedInputStream slow = new PipedInputStream(16);
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(slow));
        utils.asyncPrint(list(label(20, 10)), events);
        // Bytes in the pipe show that the first job has started writing.
        Host.await(() -> slow.available() > 0);

        utils.asyncPrint(list(label(20, 10)), events);
        // While the first job is still running, a second request is refused at once with
        // printingError.
        assertEquals(Collections.singletonList(WwCommon.PrintResult.printingError), events.list);

        //打印机读走数据，第一份打印完成
        new Thread(() -> {
            try {
                // Draining the pipe lets the blocked writer finish the first job.
                while (slow.read() >= 0) {
                    //丢弃
                }
            } catch (IOException e) {
                //打印线程已结束
            }
        }).start();
        Host.await(() -> events.list.size() == 2);
        assertEquals("success", events.list.get(1));
    }

    @Test
    public void previewNeedsALiveContext() {
        // A null context and a finished activity each make the preview fail with previewError.
        WwPrintUtils.getInstance(null).previewPrint(list(label(20, 10)), events);
        activity.finish();
        WwPrintUtils.getInstance(activity).previewPrint(list(label(20, 10)), events);

        assertEquals(Arrays.asList(WwCommon.PrintResult.previewError, WwCommon.PrintResult.previewError), events.list);
    }

    @Test
    public void settingsFailWithoutAPrinter() throws Exception {
        // With no bonded device, both settings fail. Each result is awaited before the next call.
        utils.singleSetDarkness(10, events);
        Host.await(() -> events.list.size() == 1);
        utils.singleSetCutOption(WwCommon.CutOption.Option0, events);
        Host.await(() -> events.list.size() == 2);

        assertEquals(Arrays.asList(WwCommon.SetResult.darknessSetfailed, WwCommon.SetResult.cutOptionSetfailed), events.list);
    }
}
