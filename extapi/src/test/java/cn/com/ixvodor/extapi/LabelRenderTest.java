/*
 * Renders labels to bitmaps at 8 dots per millimetre and checks the pixels. area hands a region to
 * ZXing so barcodes can be decoded, and ink counts dark, non-transparent pixels in a rectangle.
 * Millimetre positions on blocks become pixel regions by multiplying by 8. For example, a 40×30 mm
 * label becomes 320×240, and a line at y = 20 mm starts on row 160.
 */
package cn.com.ixvodor.extapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.bitmap.CanvasUtils;
import cn.com.ixvodor.extapi.model.BarcodeBlock;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.GraphicBlock;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.LineBlock;
import cn.com.ixvodor.extapi.model.QrcodeBlock;
import cn.com.ixvodor.extapi.model.RectBlock;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.universal.WwCommon;
import cn.com.sellelin.zxing.BinaryBitmap;
import cn.com.sellelin.zxing.RGBLuminanceSource;
import cn.com.sellelin.zxing.common.HybridBinarizer;
import cn.com.sellelin.zxing.oned.Code128Reader;
import cn.com.sellelin.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabelRenderTest {

    /** 白底读出位图一块区域（透明按白色），交给 ZXing 解码 */
    static BinaryBitmap area(Bitmap bitmap, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        // With stride w, getPixels fills a row-major w×h array starting at (x, y).
        bitmap.getPixels(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Fully transparent pixels have RGB 0, which ZXing would read as black, so they are
            // turned white before binarising.
            if (Color.alpha(pixels[i]) == 0) {
                pixels[i] = Color.WHITE;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    static int ink(Bitmap bitmap, int x, int y, int w, int h) {
        int count = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                int p = bitmap.getPixel(i, j);
                // A pixel counts as ink when it is at all opaque and its red channel is below 128.
                if (Color.alpha(p) > 0 && Color.red(p) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void rendersEveryBlockKind() throws Exception {
        TextBlock text = new TextBlock();
        text.content = "ABC";
        text.fontSize = 3;
        text.x = 1;
        text.y = 1;
        text.maxW = 20;
        text.maxH = 5;
        BarcodeBlock barcode = new BarcodeBlock();
        barcode.content = "12345678";
        barcode.x = 1;
        barcode.y = 8;
        barcode.width = 20;
        barcode.height = 8;
        QrcodeBlock qrcode = new QrcodeBlock();
        qrcode.content = "ixvodor";
        qrcode.x = 24;
        qrcode.y = 1;
        qrcode.width = 15;
        LineBlock line = new LineBlock();
        line.y = 20;
        line.width = 40;
        line.height = 0.5f;
        RectBlock rect = new RectBlock();
        rect.x = 2;
        rect.y = 22;
        rect.width = 10;
        rect.height = 6;
        rect.thinkness = 0.5f;
        Label label = new Label();
        label.labelWidth = 40;
        label.labelHeight = 30;
        label.blocks = new Block[]{text, barcode, qrcode, line, rect};

        Bitmap bitmap = BitmapUtils.createLabelBitmap(label, WwCommon.DPIDots.Dots8.getValue());

        // 40 mm × 8 = 320 and 30 mm × 8 = 240.
        assertEquals(320, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
        // The QR block starts at 24 mm (192 px) and is 15 mm (120 px) wide. The 140×150 region
        // from x = 180 covers it with a margin.
        assertEquals("ixvodor", new QRCodeReader().decode(area(bitmap, 180, 0, 140, 150)).getText());
        // The barcode spans (8, 64) to (168, 128) in pixels. The region from (0, 60) adds quiet
        // zone on each side.
        assertEquals("12345678", new Code128Reader().decode(area(bitmap, 0, 60, 176, 76)).getText());
        // This is the text box: (1, 1) mm with maxW 20 and maxH 5 maps to (8, 8) and 160×40 px.
        assertTrue(ink(bitmap, 8, 8, 160, 40) > 50);
        // The 0.5 mm line is 4 rows from row 160 across all 320 columns, so every one of the 1280
        // pixels must be ink.
        assertEquals(320 * 4, ink(bitmap, 0, 160, 320, 4));
        // The rectangle's top edge is 4 rows at (16, 176) that are 80 px long. More than 100 inked
        // pixels means the edge is drawn.
        assertTrue(ink(bitmap, 16, 176, 80, 4) > 100);
        // The rectangle spans x 16–96 and y 176–224 with 4 px borders. This region lies strictly
        // inside it, so zero ink proves the rectangle is hollow.
        assertEquals(0, ink(bitmap, 24, 190, 60, 20));
    }

    @Test
    public void turnedLabelSwapsWidthAndHeight() {
        Label label = Host.label(40, 30);
        label.oritention = WwCommon.Oritention.Oritention90;

        Bitmap bitmap = BitmapUtils.createLabelBitmap(label, WwCommon.DPIDots.Dots8.getValue());

        // A 90° turn swaps the output to 240×320.
        assertEquals(240, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        //顶边的线转到右边
        assertEquals(8 * 320, ink(bitmap, 232, 0, 8, 320));
    }

    @Test
    public void textWrapsAlignsAndShrinks() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(24);
        // The text size is 24 px and the box is 200×100, so one line of "AB" leaves rows 30 and
        // below empty.
        Bitmap one = CanvasUtils.drawText("AB", paint, 200, 100, 0, 0, WwCommon.HorizontalAlignment.Left, WwCommon.VerticalAlignment.Top, false);
        Bitmap newline = CanvasUtils.drawText("AB\nCD", paint, 200, 100, 0, 0, WwCommon.HorizontalAlignment.Left, WwCommon.VerticalAlignment.Top, false);
        Bitmap wrapped = CanvasUtils.drawText("ABCDEFGHIJKLMN", paint, 100, 100, 0, 0, WwCommon.HorizontalAlignment.Left, WwCommon.VerticalAlignment.Top, false);
        // Only a second line of text can put ink below row 30; the three calls differ in how that
        // line arises.
        assertEquals(0, ink(one, 0, 30, 200, 70));
        assertTrue(ink(newline, 0, 30, 200, 70) > 0);
        // Fourteen letters at 24 px overflow the 100 px width and wrap onto a second line.
        assertTrue(ink(wrapped, 0, 30, 100, 70) > 0);
        //一个字就比宽度宽：每字一行
        Bitmap narrow = CanvasUtils.drawText("AB", paint, 5, 100, 0, 0, WwCommon.HorizontalAlignment.Left, WwCommon.VerticalAlignment.Top, false);
        assertTrue(ink(narrow, 0, 30, 5, 70) > 0);

        Bitmap corner = CanvasUtils.drawText("AB", paint, 200, 100, 0, 0, WwCommon.HorizontalAlignment.Right, WwCommon.VerticalAlignment.Bottom, false);
        assertTrue(ink(corner, 100, 50, 100, 50) > 0);
        // The whole bitmap has the same ink count as its lower-right quarter, so right/bottom
        // alignment puts nothing anywhere else.
        assertEquals(ink(corner, 0, 0, 200, 100), ink(corner, 100, 50, 100, 50));

        paint.setTextSize(40);
        // With the last flag true, drawText shrinks the font to fit 100×30. It changes the passed
        // TextPaint in place, which the next assertion reads.
        Bitmap shrunk = CanvasUtils.drawText("ABCDEFGH", paint, 100, 30, 0, 0, WwCommon.HorizontalAlignment.Left, WwCommon.VerticalAlignment.Top, true);
        assertTrue(paint.getTextSize() < 40);
        assertTrue(ink(shrunk, 0, 0, 100, 30) > 0);
        // Empty text gives null rather than an empty bitmap.
        assertNull(CanvasUtils.drawText("", paint, 100, 30, 0, 0, WwCommon.HorizontalAlignment.Left, WwCommon.VerticalAlignment.Top, true));
    }

    @Test
    public void turnedTextKeepsItsCornerOnTheLabel() {
        // For each rotation, a text block at the default position should stay in the top-left
        // quarter of the 320×240 label. The two counts being equal shows that all ink lands in
        // that quarter.
        for (WwCommon.Oritention oritention : new WwCommon.Oritention[]{WwCommon.Oritention.Oritention90,
                WwCommon.Oritention.Oritention180, WwCommon.Oritention.Oritention270}) {
            TextBlock text = new TextBlock();
            text.content = "AB";
            text.fontSize = 3;
            text.oritention = oritention;
            Label label = new Label();
            label.labelWidth = 40;
            label.labelHeight = 30;
            label.blocks = new Block[]{text};

            Bitmap bitmap = BitmapUtils.createLabelBitmap(label, WwCommon.DPIDots.Dots8.getValue());

            int corner = ink(bitmap, 0, 0, 160, 120);
            assertTrue(oritention.name(), corner > 0);
            assertEquals(oritention.name(), ink(bitmap, 0, 0, 320, 240), corner);
        }
    }

    @Test
    public void drawsPicturesAndScalesBitmaps() {
        // The bitmap is 8×8 px, which is 1 mm square at 8 dots per millimetre.
        Bitmap black = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        GraphicBlock picture = new GraphicBlock();
        picture.graphic = black;
        // x = 1 mm puts it at pixel 8, so its 64 black pixels should fill x 8–16, y 0–8 at native
        // size.
        picture.x = 1;
        GraphicBlock missing = new GraphicBlock();
        // The name resolves to no resource, so nothing is drawn for this block. The null entry in
        // blocks is skipped the same way.
        missing.graphic = "missing.png";
        missing.context = RuntimeEnvironment.getApplication();
        Label label = new Label();
        label.labelWidth = 4;
        label.labelHeight = 2;
        label.blocks = new Block[]{picture, missing, null};

        Bitmap bitmap = BitmapUtils.createLabelBitmap(label, WwCommon.DPIDots.Dots8.getValue());

        assertEquals(64, ink(bitmap, 8, 0, 8, 8));
        // The whole 32×16 label holds exactly those 64 pixels, so the missing graphic and the null
        // block add nothing.
        assertEquals(64, ink(bitmap, 0, 0, 32, 16));
        assertNull(BitmapUtils.invokeResouceBitmap(RuntimeEnvironment.getApplication(), "missing.png"));
        // A 0.5 scale halves the width from 8 to 4; a null bitmap gives null.
        assertEquals(4, BitmapUtils.compressBitmap(black, 0.5f).getWidth());
        assertNull(BitmapUtils.compressBitmap(null, 0.5f));
    }
}
