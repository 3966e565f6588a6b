/*
 * Drives the example app end to end on Robolectric. The test pairs a shadow printer and pipes the
 * shared RFCOMM socket's output into a local stream, then launches ExampleActivity and pumps the
 * main looper until the result view shows text. It then parses what the printer received: one
 * newline-terminated line whose last field gives a byte count after "png=", followed by exactly
 * that many PNG bytes. Those bytes are written to disk before the result text is checked.
 */
package cn.com.ixvodor.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

/**
 * 在 Robolectric 上运行示例：主机一侧配对一台 "P50 EXAMPLE" 打印机，启动 ExampleActivity，
 * 打印结果与打印机收到的 LABEL 行，把打印的 PNG 存为 target/label.png
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void printsTheExampleLabel() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("P50 EXAMPLE");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // 1 << 22 gives a 4 MiB pipe buffer, so the app's printing thread can write a whole label
        // without blocking while this thread is still busy idling the looper. A PipedOutputStream
        // stalls its writer once the buffer is full.
        PipedInputStream received = new PipedInputStream(1 << 22);
        // The UUID is random because only the socket object matters here: attaching the output
        // stream to it is what routes the app's writes into received.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(received));

        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        // The activity's result TextView is taken as the first child of the content frame.
        TextView result = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        long end = System.currentTimeMillis() + 20000;
        // The loop stops at the first non-empty text or after 20 seconds. Idling the main looper
        // each round lets callbacks posted by the print thread run.
        while (result.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("结果：" + result.getText());

        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // The loop collects bytes up to, but not including, the newline. They are decoded as UTF-8
        // only afterwards, so multibyte characters stay intact.
        for (int b = received.read(); b != '\n'; b = received.read()) {
            line.write(b);
        }
        String labelLine = line.toString("UTF-8");
        System.out.println("打印机收到：" + labelLine);
        // For a line ending in "png=2048", lastIndexOf("png=") + 4 points at "2048", so a
        // 2048-byte array is allocated for the image.
        byte[] png = new byte[Integer.parseInt(labelLine.substring(labelLine.lastIndexOf("png=") + 4))];
        // readFully blocks until every PNG byte has arrived through the pipe.
        new DataInputStream(received).readFully(png);
        // Files.write needs the target directory to exist; it does not create parent directories.
        Files.write(Paths.get("target", "label.png"), png);
        System.out.println("标签图片：target/label.png");
        // The assertion comes last so the label image is already saved when it runs.
        assertEquals("打印成功", result.getText().toString());
    }
}
