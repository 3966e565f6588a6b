/*
 * Shared fixtures for the extapi tests, all working through Robolectric shadows and static state.
 * bond and joinWifi make the code under test see a paired printer or a joined network. printerEnd
 * and wifiPrinter capture the bytes it sends, and readLine and Printed parse the "LABEL … png=N"
 * line and the N PNG bytes after it. await pumps the main looper until a condition holds, and
 * Events records every callback in arrival order. Each call overwrites the fixture set up before
 * it.
 */
package cn.com.ixvodor.extapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import cn.com.ixvodor.extapi.imp.IPrintLabelCallback;
import cn.com.ixvodor.extapi.imp.IPrintPieceLabelCallback;
import cn.com.ixvodor.extapi.imp.IPrintSetCallback;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.LineBlock;
import cn.com.ixvodor.extapi.universal.WwCommon;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 测试里的主机一侧：配对的蓝牙打印机、WiFi 打印机、等待回调、读打印机收到的数据
 */
final class Host {

    /**
     * Every bond uses this one address, so getRemoteDevice returns the same shadow device, and
     * with it the same shared socket, on each call.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    /** 打开蓝牙，配对一台名为 name 的设备 */
    static BluetoothDevice bond(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Resetting the phone's name keeps a name containing H50 from an earlier test from
        // switching connections to the serial port.
        adapter.setName("Phone");
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        // The bonded set is replaced, so exactly one device is paired after each call.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return device;
    }

    /** 给共享的 RFCOMM 套接字一个大缓冲的管道，返回打印机读的一端 */
    static InputStream printerEnd(BluetoothDevice device) throws IOException {
        // A 4 MiB buffer lets a whole print job be written before the test starts reading.
        PipedInputStream printer = new PipedInputStream(1 << 22);
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(printer));
        return printer;
    }

    /** 连上名为 ssid 的 WiFi，网关指向本机 */
    static void joinWifi(String ssid) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcpInfo = new DhcpInfo();
        // DhcpInfo keeps IPv4 addresses as little-endian ints. Reading the loopback bytes
        // little-endian makes the gateway resolve to this machine, where wifiPrinter listens.
        dhcpInfo.gateway = ByteBuffer.wrap(InetAddress.getLoopbackAddress().getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
    }

    /** WiFi 打印机：连上 ssid，在本机 9100 端口等打印数据 */
    static ServerSocket wifiPrinter(String ssid) throws IOException {
        joinWifi(ssid);
        ServerSocket server = new ServerSocket();
        // Address reuse lets later tests bind port 9100 again while an earlier connection is still
        // in TIME_WAIT.
        server.setReuseAddress(true);
        // accept throws SocketTimeoutException after 10 seconds instead of hanging the test.
        server.setSoTimeout(10000);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9100));
        return server;
    }

    /** 边跑主线程消息边等，最多 10 秒 */
    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before the clock, so one that already holds returns without
        // idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Timing out fails with an assertion rather than looping forever.
            assertTrue("等待超时", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Bytes are collected up to the newline, which is dropped. They are decoded as UTF-8 only
        // at the end, so multibyte characters survive.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            line.write(b);
        }
        return line.toString("UTF-8");
    }

    /** 打印机收到的一张标签：LABEL 行（不含 png=）与其后的 PNG */
    static final class Printed {
        final String line;
        final Bitmap bitmap;

        Printed(InputStream in) throws IOException {
            String text = readLine(in);
            // The search includes the space before "png=", so line stops before the separator. For
            // "LABEL 160x80 … png=512", at lands on that space and text.substring(at + 5) is
            // "512".
            int at = text.lastIndexOf(" png=");
            line = text.substring(0, at);
            byte[] png = new byte[Integer.parseInt(text.substring(at + 5))];
            new DataInputStream(in).readFully(png);
            // decodeByteArray returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
    }

    /** 一张 w x h 毫米、顶上一条 1 毫米黑线的标签 */
    static Label label(float w, float h) {
        // The line keeps its default position, spans the full label width and is 1 mm tall.
        LineBlock line = new LineBlock();
        line.width = w;
        line.height = 1;
        Label label = new Label();
        label.labelWidth = w;
        label.labelHeight = h;
        label.blocks = new Block[]{line};
        return label;
    }

    static ArrayList<Object> list(Object... items) {
        // Returns a mutable copy, because the print methods take an ArrayList.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** 按顺序记下所有回调："success"、件数、PrintResult、SetResult */
    static final class Events implements IPrintLabelCallback, IPrintPieceLabelCallback, IPrintSetCallback {
        /**
         * A copy-on-write list is used because callbacks can arrive on the print thread while
         * await polls size() from the test thread.
         */
        final List<Object> list = new CopyOnWriteArrayList<>();

        @Override
        public void OnPrintSuccessEvent() {
            // Success is recorded as the plain string "success", next to enum results and piece
            // numbers.
            list.add("success");
        }

        @Override
        public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
            list.add(printResult);
        }

        @Override
        public void OnPrintPieceSuccessEvent(int number) {
            // Piece numbers are boxed Integers, so a list compares equal to Arrays.asList(1, 2,
            // "success").
            list.add(number);
        }

        @Override
        public void OnSetResultEvent(WwCommon.SetResult setResult) {
            list.add(setResult);
        }
    }
}
