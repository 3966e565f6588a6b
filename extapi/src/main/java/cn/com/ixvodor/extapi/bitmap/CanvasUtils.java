/*
 * Renders print-style elements into ARGB bitmaps: wrapped multi-line text, CODE_128 barcodes, QR
 * codes, resource images, filled bars and outlined rectangles. Each public draw method builds a
 * bitmap and hands it to rotateBitmap as its last step. Text drawing chains three helpers: split
 * wraps text into lines that fit a width, caculatTotal turns font ascent and descent into block
 * height and baseline offset, and initConfig shrinks the caller's TextPaint until the wrapped
 * block fits. drawText, drawLine and drawRect change the Paint they are given.
 */
package cn.com.ixvodor.extapi.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import cn.com.sellelin.zxing.BarcodeFormat;
import cn.com.sellelin.zxing.EncodeHintType;
import cn.com.sellelin.zxing.MultiFormatWriter;
import cn.com.sellelin.zxing.WriterException;
import cn.com.sellelin.zxing.common.BitMatrix;
import cn.com.sellelin.zxing.qrcode.decoder.ErrorCorrectionLevel;
import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasUtils {

    /**
     * The four keys below index the map built by caculatTotal and read by drawText and initConfig.
     */
    private static final String TOP = "top";

    private static final String BOTTOM = "bottom";

    private static final String TOTAL = "total";

    private static final String OFFSET = "offset";

    /**
     * Returns null only when resizing is requested with non-zero sizes and initConfig rejects the
     * input. Otherwise it draws every wrapped line into a maxW by maxH bitmap and rotates it. The
     * caller's TextPaint keeps any reduced size and the new alignment.
     */
    public static Bitmap drawText(String text, TextPaint textPaint, int maxW, int maxH, int lineOffset, int degree, WwCommon.HorizontalAlignment horizontalAlignment, WwCommon.VerticalAlignment verticalAlignment, boolean needResize) {
        if (needResize) {
            if (maxW != 0 && maxH != 0) {
                // A result above maxH is still accepted, because the shrink stops at text size 1;
                // only -1 aborts.
                int textHeight = initConfig(text, textPaint, maxW, maxH, lineOffset);
                if (textHeight == -1) {
                    return null;
                }
            }
        }

        Bitmap tmpBitmap = Bitmap.createBitmap(maxW, maxH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        List<String> splitList = split(text, textPaint, maxW);
        float x = 0;

        // With Paint.Align, x is the left edge, centre or right edge of each line. An unmatched
        // value leaves x at 0 with the paint's current alignment.
        if (horizontalAlignment == WwCommon.HorizontalAlignment.Left) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            x = 0;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Center) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            x = maxW / 2;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Right) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            x = maxW;
        }
        int length = splitList.size();
        Map<String, Float> map = caculatTotal(textPaint, length);
        // Top puts the first line's ascent at y 0. Center and Bottom use integer division, so odd
        // sizes round down by up to a pixel.
        float startY = map.get(TOTAL) / 2;
        if (verticalAlignment == WwCommon.VerticalAlignment.Top) {
            startY = map.get(TOTAL) / 2;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Center) {
            startY = maxH / 2 - (length - 1) * lineOffset / 2;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Bottom) {
            startY = maxH - (length - 1) * lineOffset - map.get(TOTAL) / 2;
        }
        for (int i = 0; i < splitList.size(); i++) {
            String txt = splitList.get(i);
            // With ascent -20, descent 5, two lines and lineOffset 0, the line height is 25 and
            // OFFSET is 20. Under Top, startY is 25, so the baselines land at 20 and 45 and the
            // block fills rows 0 to 50.
            float yAxis = map.get(OFFSET) - (length - i - 1) * (map.get(BOTTOM) - map.get(TOP)) + i * lineOffset;
            canvas.drawText(txt, x, startY + yAxis, textPaint);
        }

        return rotateBitmap(tmpBitmap, degree);
    }

    /**
     * Returns -1 for null or empty text, non-positive sizes, a null paint or a zero text size.
     * Otherwise it lowers the size one unit at a time while the wrapped height is above
     * viewHeight, then returns that height. It never enlarges text.
     */
    private static int initConfig(String text, TextPaint textPaint, int viewWidth, int viewHeight, int lineOffset) {
        if (text == null || text.length() == 0 || viewHeight <= 0 || viewWidth <= 0 || null == textPaint || textPaint.getTextSize() == 0)
            return -1;

        float targetTextSize = textPaint.getTextSize();
        int length = split(text, textPaint, viewWidth).size();
        Map<String, Float> map = caculatTotal(textPaint, length);
        int textHeight = map.get(TOTAL).intValue() + (length - 1) * lineOffset;
        while (textHeight > viewHeight && targetTextSize > 1) {
            targetTextSize -= 1;
            textPaint.setTextSize(targetTextSize);
            // Wrapping is redone at each size because smaller glyphs can need fewer lines.
            length = split(text, textPaint, viewWidth).size();
            map = caculatTotal(textPaint, length);
            textHeight = map.get(TOTAL).intValue() + (length - 1) * lineOffset;
        }
        return textHeight;
    }

    /**
     * 计算文字居中所需的 top和bottom
     */
    private static Map<String, Float> caculatTotal(Paint paint, int length) {
        // Ascent is negative and descent positive, so each line is descent minus ascent tall.
        // OFFSET is the distance from the block's centre to the last line's baseline. For one line
        // with ascent -20 and descent 5, the total is 25 and the offset 7.5.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.ascent;
        float bottom = fontMetrics.descent;
        float total = length * (-top + bottom);
        float offset = total / 2 - bottom;

        Map<String, Float> map = new HashMap<>();
        map.put(TOP, top);
        map.put(BOTTOM, bottom);
        map.put(TOTAL, total);
        map.put(OFFSET, offset);

        return map;
    }

    /**
     * 判断是否需要换行
     */
    private static List<String> split(String contentStr, TextPaint textPaint, float width) {
        // Runs of newlines act as one break, and empty segments are dropped. Text with no content
        // yields an empty list. Lines break at characters, not words, and a single character wider
        // than the width still gets its own line.
        List<String> reList = new ArrayList<>();

        String[] tempSplit = contentStr.split("\\n+");
        for (int x = 0; x < tempSplit.length; x++) {
            String content = tempSplit[x];
            if (content.length() <= 0) {
                continue;
            }
            int length = content.length();
            int start = 0;
            int end = 1;
            float textWidth = textPaint.measureText(content);
            if (textWidth <= width) {
                reList.add(content);
            } else {
                while (start < length) {
                    try {
                        // If "ab" fits but "abc" does not, then "ab" is emitted and both start and
                        // end become 2. Scanning then resumes at "c".
                        if (textPaint.measureText(content, start, end) > width && end - start > 1) {
                            reList.add(content.substring(start, end - 1));
                            start = --end;
                        }
                        // The remainder from start is emitted once end reaches the segment's last
                        // character.
                        if (end == length) {
                            reList.add(content.substring(start, end));
                            break;
                        }
                        end += 1;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return reList;
    }


    public static Bitmap drawBarcode(String text, int width, int height, boolean needResize, boolean needReverseColor, ErrorCorrectionLevel errorCorrectionLevel, int degree) {
        if (text == null || text.length() == 0 || width <= 0 || height <= 0)
            return null;

        // Margin 0 removes the quiet zone, so the bars touch the bitmap edges.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        MultiFormatWriter writer = new MultiFormatWriter();
        int forColor = 0xFF000000;
        int backColor = 0xFFFFFFFF;
        if (needReverseColor) {
            forColor = 0xFFFFFFFF;
            backColor = 0xFF000000;
        }
        try {
            // Encoding with width 0 gives the barcode's minimum module width. A smaller requested
            // width is raised to it, with a toast.
            int min_w = writer.encode(text, BarcodeFormat.CODE_128, 0, height, hints).getWidth();
            if (width < min_w) {
                ToastUtils.show("最小条码宽度大于用户设置宽度，将采用最小条码宽度绘制");
                width = min_w;
            }
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.CODE_128, width, height, hints);
            // Pixels are row-major, so in a 100-wide image the pixel at (3, 2) sits at index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = forColor;
                    } else {
                        pixels[y * width + x] = backColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return rotateBitmap(bitmap, degree);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawQrcode(String text, int width, boolean needResize, boolean needReverseColor, ErrorCorrectionLevel errorCorrectionLevel, int degree) {
        if (text == null || text.length() == 0 || width <= 0)
            return null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        MultiFormatWriter writer = new MultiFormatWriter();

        //颜色
        int forColor = 0xFF000000;
        int backColor = 0xFFFFFFFF;
        if (needReverseColor) {
            forColor = 0xFFFFFFFF;
            backColor = 0xFF000000;
        }

        try {
            // Encoding at 0 by 0 gives the minimum square side of the QR symbol.
            int min_w = writer.encode(text, BarcodeFormat.QR_CODE, 0, 0, hints).getWidth();
            if (width < min_w) {
                ToastUtils.show("最小二维码宽度大于用户设置宽度，将采用最小二维码宽度绘制");
                width = min_w;
            }
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, width, hints);

            // The symbol is square, so one value serves as width, height and row stride.
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = forColor;
                    } else {
                        pixels[y * width + x] = backColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return rotateBitmap(bitmap, degree);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or no-longer-existing context, an empty name or an unresolved
     * resource.
     */
    public static Bitmap drawGraphic(Context context, int width, int height, String graphicName, int degree) {

        if (null == context) {
            return null;
        }

        if (!UIUtils.isContextExisted(context)) {
            return null;
        }

        if (null == graphicName || "".equals(graphicName)) {
            return null;
        }

        Bitmap tmpBmp = BitmapUtils.invokeResouceBitmap(context, graphicName);
        if (null == tmpBmp) {
            return null;
        }

        // A size of zero or below falls back to the resource's own size. Otherwise the image is
        // stretched to fill without keeping its aspect ratio.
        width = width <= 0 ? tmpBmp.getWidth() : width;
        height = height <= 0 ? tmpBmp.getHeight() : height;

        Bitmap retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);

        canvas.drawBitmap(tmpBmp, new Rect(0, 0, tmpBmp.getWidth(), tmpBmp.getHeight()),
                new Rect(0, 0, width, height), new Paint());

        return rotateBitmap(retBitmap, degree);

    }

    /**
     * The whole bitmap is filled with the paint, so the bar's thickness is the height.
     */
    public static Bitmap drawLine(int width, int height, int degree, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        Bitmap tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        canvas.drawRect(0, 0, width, height, paint);
        return rotateBitmap(tmpBitmap, degree);
    }

    public static Bitmap drawRect(int width, int height, int thinkness, int degree, Paint paint) {
        // Android centres strokes on the path, so about half the thickness falls outside the
        // bitmap and is clipped.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thinkness);
        Bitmap tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        canvas.drawRect(0, 0, width, height, paint);
        return rotateBitmap(tmpBitmap, degree);
    }

    /**
     * When createBitmap returns a new bitmap, the input is recycled and must not be used again.
     * For angles not a multiple of 90, the result grows to the rotated bounding box and its
     * corners are transparent.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (resizedBitmap != bitmap) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return resizedBitmap;
    }

    /**
     * Scales to exactly width by height. For example, 200x100 scaled to 100x100 uses factors 0.5
     * and 1.0.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleW = width / w;
        float scaleH = height / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

}
