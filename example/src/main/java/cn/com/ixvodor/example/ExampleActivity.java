/*
 * Builds one 40 by 30 millimetre label holding a text line, a barcode and a QR code, and hands it
 * to WwPrintUtils for asynchronous printing. The outcome appears in a single TextView, which is
 * the whole content view. Both print callbacks report through showResult, so they work whatever
 * thread they are called on.
 */
package cn.com.ixvodor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ixvodor.extapi.imp.IPrintLabelCallback;
import cn.com.ixvodor.extapi.model.BarcodeBlock;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.QrcodeBlock;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.universal.WwCommon;
import cn.com.ixvodor.extapi.universal.WwPrintUtils;

import java.util.ArrayList;

/**
 * 示例：打印一张 40 x 30 毫米的标签（文本、条码、二维码），并显示打印结果
 */
public class ExampleActivity extends Activity {

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);

        TextBlock text = new TextBlock();
        text.content = "IXVODOR 0.1.7";
        text.fontSize = 4;
        // Positions are in millimetres, so the text starts 2 mm in on each axis, and its fontSize
        // of 4 is also in millimetres.
        text.x = 2;
        text.y = 2;

        BarcodeBlock barcode = new BarcodeBlock();
        barcode.content = "20261210";
        barcode.x = 2;
        barcode.y = 10;
        barcode.width = 22;
        barcode.height = 12;

        QrcodeBlock qrcode = new QrcodeBlock();
        qrcode.content = "ixvodor extapi";
        // The barcode spans x 2 to 24. The QR code starts at x 26 and its side of 12 ends at 38,
        // inside the 40 mm label width. Both reach y 22, within the 30 mm height.
        qrcode.x = 26;
        qrcode.y = 10;
        qrcode.width = 12;

        Label label = new Label();
        label.labelWidth = 40;
        label.labelHeight = 30;
        label.blocks = new Block[]{text, barcode, qrcode};

        // asyncPrint takes a list of Object, so the label goes into an ArrayList<Object>.
        ArrayList<Object> labels = new ArrayList<>();
        labels.add(label);
        WwPrintUtils.getInstance(this).asyncPrint(labels, new IPrintLabelCallback() {
            @Override
            public void OnPrintSuccessEvent() {
                showResult("打印成功");
            }

            @Override
            public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
                showResult("打印失败：" + printResult);
            }
        });
    }

    /**
     * Moves the update onto the UI thread, because a TextView may only be changed from the thread
     * that created it.
     */
    private void showResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultView.setText(result);
            }
        });
    }
}
