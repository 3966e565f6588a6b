/*
 * Covers the Bluetooth SPP wrapper and the crash handler against Robolectric shadows. The first
 * test pairs a device through Host and turns the socket's output into a stream read as the
 * printer. It checks that sent bytes arrive in order and that replies fed into the socket's input
 * come back through ReceiveData. The second test covers a malformed address and a bond that fails.
 * The third swaps the default uncaught-exception handler for a recorder and restores it in
 * finally.
 */
package cn.com.ixvodor.extapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import cn.com.ixvodor.extapi.crash.CrashHandler;
import cn.com.ixvodor.extapi.declare.Bluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSppTest {

    @Test
    public void pairsConnectsSendsAndReadsFramedReplies() throws Exception {
        BluetoothDevice device = Host.bond("IXVODOR W10");
        // setCreatedBond(true) makes the shadow's bond attempt succeed, so BoundDevice returns the
        // empty string. The second test leaves it unset and gets the pairing-failure message
        // instead.
        shadowOf(device).setCreatedBond(true);
        InputStream printer = Host.printerEnd(device);
        Bluetooth bluetooth = new Bluetooth();

        assertEquals("", bluetooth.BoundDevice(Host.ADDRESS));
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        assertTrue(bluetooth.connect(Host.ADDRESS));
        assertFalse(bluetooth.socketIsClosed());
        // SendData returns the number of bytes written; "OK" is 2 bytes in UTF-8.
        assertEquals(3, bluetooth.SendData(new byte[]{1, 2, 3}));
        assertEquals(2, bluetooth.SendData("OK", Bluetooth.charsetType.UTF8));
        byte[] sent = new byte[5];
        // The printer end sees the 3 raw bytes followed by the 2 text bytes, in call order.
        new DataInputStream(printer).readFully(sent);
        assertArrayEquals(new byte[]{1, 2, 3, 'O', 'K'}, sent);

        // The input-stream feeder writes into what the wrapper reads as the socket's incoming
        // data.
        OutputStream reply = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
        reply.write(new byte[]{0x66, 4, 7, 8});
        // The test fixes two outcomes only: a four-byte reply starting 0x66 comes back whole, and
        // a two-byte reply starting 0x55 yields null.
        assertArrayEquals(new byte[]{0x66, 4, 7, 8}, bluetooth.ReceiveData());
        reply.write(new byte[]{0x55, 2});
        assertNull(bluetooth.ReceiveData());
        reply.write("OK".getBytes("UTF-8"));
        // The builder starts with two spaces and ends up holding exactly "OK". ReceiveData
        // therefore replaces its contents rather than appending, and returns the 2 decoded
        // characters.
        StringBuilder text = new StringBuilder("  ");
        assertEquals(2, bluetooth.ReceiveData(text, Bluetooth.charsetType.UTF8));
        assertEquals("OK", text.toString());

        bluetooth.close();
        assertTrue(bluetooth.socketIsClosed());
        // After close, SendData reports -1 rather than throwing.
        assertEquals(-1, bluetooth.SendData(new byte[]{1}));
    }

    @Test
    public void refusesBadAddressesAndFailedPairing() {
        Host.bond("IXVODOR W10");
        Bluetooth bluetooth = new Bluetooth();

        // "printer" is not a MAC address, so BoundDevice returns the address-lookup failure
        // message and connect returns false.
        assertEquals("获取远程蓝牙设备Mac地址失败！", bluetooth.BoundDevice("printer"));
        assertFalse(bluetooth.connect("printer"));
        // Here the bond is not marked as created, so pairing fails and the pairing-failure message
        // comes back.
        assertEquals("配对打印机失败！", bluetooth.BoundDevice(Host.ADDRESS));
    }

    @Test
    public void crashHandlerLogsAndHandsTheCrashOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<>();
        // The recorder becomes the previous default handler, so the test can see whether
        // CrashHandler passes the throwable on.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(throwable));
        try {
            // init accepts a null context here and installs the instance as the default handler.
            CrashHandler.getInstance().init(null);
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            final RuntimeException crash = new RuntimeException("崩溃");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            // join makes sure the uncaught-exception handler has finished before the recorded list
            // is checked.
            thread.join();
            assertEquals(Collections.singletonList(crash), handed);
            assertFalse(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
        } finally {
            // Restoring the handler keeps this test's recorder from catching crashes in later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
