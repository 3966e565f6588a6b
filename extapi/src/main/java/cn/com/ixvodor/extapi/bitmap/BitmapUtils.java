/*
 * Renders label models, whose blocks are placed in millimetres, into ARGB bitmaps, and offers
 * helpers to load image resources and scale bitmaps. The list entry point either casts a list of
 * ready bitmaps or renders each Label through the single-label method. That method sizes a canvas
 * by the dots-per-millimetre factor, paints an optional background, and draws each block by type
 * through CanvasUtils. It then rotates the whole image by the label orientation. Text blocks are
 * cloned first and, for 90, 180 and 270 degree orientations, passed to helpers that remap
 * alignment, swap size limits and clamp them to the label.
 */
package cn.com.ixvodor.extapi.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.com.ixvodor.extapi.model.BarcodeBlock;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.GraphicBlock;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.LineBlock;
import cn.com.ixvodor.extapi.model.QrcodeBlock;
import cn.com.ixvodor.extapi.model.RectBlock;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 位图工具类
 *
 */
public class BitmapUtils {

    /**
     *
     * 将标签列表转换成对应的位图列表
     *
     *
     * @param labels 标签列表。
     *               数据格式：
     *               1.Label列表。
     *               2.Bitmap列表。
     *
     * @return 位图列表
     */
    public static List<Bitmap> createLabelBitmap(List<Object> labels , int dot){
        List<Bitmap> labelBitmapList = new ArrayList<Bitmap>();
        // Only the first element picks the branch: an empty list makes get(0) throw, a later
        // element of another type fails its cast during conversion, and a first element that is
        // neither type returns an empty list.
        if(labels.get(0) instanceof Bitmap){
            labelBitmapList = objectConvert2Bitmap(labels);
        }else if(labels.get(0) instanceof Label){
            List<Label> labelList = objectConvert2Label(labels);
            for(Label label : labelList){
                Bitmap bitmap = createLabelBitmap(label,dot);
                labelBitmapList.add(bitmap);
            }
        }
        return labelBitmapList;
    }


    /**
     *
     * 根据标签对象创建对应的位图
     *
     * @param label 标签对象
     * @param dot 一物理毫米点阵数。本方法以此换算系数生成对应尺寸位图
     * @return 对应的位图
     */
    public static Bitmap createLabelBitmap(Label label , int dot){
        // Label sizes are in millimetres and dot is dots per millimetre, so a 40 x 30 label at 8
        // dots gives a 320 x 240 pixel bitmap; the int cast truncates any fraction.
        Bitmap newb = Bitmap.createBitmap((int)(label.labelWidth*dot), (int)(label.labelHeight*dot), Bitmap.Config.ARGB_8888 );
        Canvas cv = new Canvas(newb);

        /**
         * 初始化背景图
         */
        if(label.isBackground&&""!=label.previewGraphicName&&null!=label.context&&UIUtils.isContextExisted(label.context)){
            // The background is drawn first at the origin without scaling, so every block is
            // painted over it.
            Bitmap backTmp = invokeResouceBitmap(label.context,label.previewGraphicName);
            if(null != backTmp){
                cv.drawBitmap(backTmp,0,0,new Paint());
            }
        }

        // Blocks are drawn in list order, so a later block covers an earlier one where they
        // overlap.
        for(Block block : label.blocks){

            if(null == block){
                System.out.println("有空内容块");
                continue;
            }

            // Skips a block whose origin lies on or past the right or bottom edge; with a label
            // height of 30 and y of 30 the difference is 0 and the block is skipped.
            if(label.labelHeight-block.y <= 0 || label.labelWidth-block.x <= 0 ){
                System.out.println("有内容块不在标签区域内");
                continue;
            }

            // The type field alone decides the cast, so a block whose type disagrees with its
            // class throws ClassCastException, and a type matched by no branch is not drawn.
            if(block.type == WwCommon.BlockType.Text){
                TextBlock txtBlock = (TextBlock)block;

                TextPaint txtPaint = new TextPaint();
                txtPaint.setColor(Color.BLACK);
                // The font size is in millimetres, so 3 at 8 dots per millimetre gives a 24 pixel
                // text size.
                txtPaint.setTextSize((txtBlock.fontSize)*dot);

                // A preset Typeface takes precedence over fontName and textStyle.
                if(null==txtBlock.myFont){
                    Typeface font = Typeface.create(txtBlock.fontName,txtBlock.textStyle);
                    txtPaint.setTypeface(font);
                }else{
                    txtPaint.setTypeface(txtBlock.myFont);
                }

                // Zero or negative limits default to the full label size, and these defaults are
                // written into the block held by the label, so they persist after this call.
                txtBlock.maxW = (txtBlock.maxW <= 0)?label.labelWidth:txtBlock.maxW;
                txtBlock.maxH = (txtBlock.maxH <= 0)?label.labelHeight:txtBlock.maxH;

                // The rotation helpers overwrite alignment and limits on the block they receive,
                // so they are given the clone's result instead of the label's block.
                TextBlock newBlock = (TextBlock) txtBlock.clone();
                if(newBlock.oritention == WwCommon.Oritention.Oritention90){
                    newBlock = createNewBlock90(label,newBlock);
                }else if(newBlock.oritention == WwCommon.Oritention.Oritention180){
                    newBlock = createNewBlock180(label,newBlock);
                }else if(newBlock.oritention == WwCommon.Oritention.Oritention270){
                    newBlock = createNewBlock270(label,newBlock);
                }else{
                    // Clamps an unrotated text box to the space left on the label; with a height
                    // of 30, y of 25 and maxH of 10, maxH becomes 5.
                    if(newBlock.maxH>label.getLabelHeight()-newBlock.y){
                        newBlock.maxH  = (label.getLabelHeight()-newBlock.y);
                    }
                    if(newBlock.maxW>label.getLabelWidth()-newBlock.x){
                        newBlock.maxW = (label.getLabelWidth()-newBlock.x);
                    }
                }

                // Box size and line offset are converted to dots here; the block's orientation
                // value is also passed to CanvasUtils.
                Bitmap txtBitmap = CanvasUtils.drawText(newBlock.content, txtPaint,
                        (int)(newBlock.maxW*dot), (int)(newBlock.maxH*dot), (int)(newBlock.lineOffset*dot),
                        newBlock.oritention.getValue(),
                        newBlock.horizontalAlignment, newBlock.verticalAlignment, newBlock.needResize);

                if(null != txtBitmap){
                    cv.drawBitmap(txtBitmap,(int)(newBlock.x*dot), (int)(newBlock.y*dot), txtPaint);
                }

            }else if(block.type == WwCommon.BlockType.Barcode){

                BarcodeBlock barcodeBlock = (BarcodeBlock)block;

                Bitmap barcodeBitmap = CanvasUtils.drawBarcode(barcodeBlock.content,
                        (int)(barcodeBlock.width*dot),
                        (int)(barcodeBlock.height*dot),
                        barcodeBlock.needResize, barcodeBlock.needReverseColor,
                        barcodeBlock.errorCorrectionLevel,
                        barcodeBlock.oritention.getValue());

                if(null != barcodeBitmap){
                    cv.drawBitmap(barcodeBitmap, (int)(barcodeBlock.x*dot), (int)(barcodeBlock.y*dot),  new Paint());
                }

            }else if(block.type == WwCommon.BlockType.Qrcode){

                QrcodeBlock qrcodeBlock = (QrcodeBlock)block;

                // Only width is passed, so the QR bitmap gets one side length and the block's
                // height plays no part.
                Bitmap qrcodeBitmap = CanvasUtils.drawQrcode(qrcodeBlock.content,
                        (int)(qrcodeBlock.width*dot),
                        qrcodeBlock.needResize,
                        qrcodeBlock.needReverseColor,
                        qrcodeBlock.errorCorrectionLevel,
                        qrcodeBlock.oritention.getValue());

                if(null != qrcodeBitmap){
                    cv.drawBitmap(qrcodeBitmap,  (int)(qrcodeBlock.x*dot), (int)(qrcodeBlock.y*dot), new Paint());
                }

            }else if(block.type == WwCommon.BlockType.Graphic){

                GraphicBlock graphicBlock = (GraphicBlock)block;
                Bitmap graphicBitmap = null;

                // A graphic that is already a Bitmap is drawn as is, with no scaling to the block
                // size or rotation; a String is passed as a name to CanvasUtils.drawGraphic with
                // the block's context, size and orientation.
                if(null != graphicBlock.graphic){
                    if(graphicBlock.graphic instanceof Bitmap){
                        graphicBitmap = (Bitmap)graphicBlock.graphic;
                    }else if(graphicBlock.graphic instanceof String){
                        graphicBitmap = CanvasUtils.drawGraphic(graphicBlock.context,
                                (int)(graphicBlock.width*dot),
                                (int)(graphicBlock.height*dot),
                                (String)(graphicBlock.graphic),
                                graphicBlock.oritention.getValue());
                    }
                }

                if(null != graphicBitmap){
                    cv.drawBitmap(graphicBitmap, (int)(graphicBlock.x*dot), (int)(graphicBlock.y*dot), new Paint());
                }

            }else if(block.type == WwCommon.BlockType.Line){

                LineBlock lineBlock = (LineBlock)block;
                Paint linePaint = new Paint();
                linePaint.setColor(Color.BLACK);

                Bitmap lineBitmap = CanvasUtils.drawLine((int)(lineBlock.width*dot), (int)(lineBlock.height*dot),
                        lineBlock.oritention.getValue(),
                        linePaint);
                if(null != lineBitmap){
                    cv.drawBitmap(lineBitmap, (int)(lineBlock.x*dot), (int)(lineBlock.y*dot), new Paint());
                }

            }else if(block.type == WwCommon.BlockType.Rect){

                Paint rectPaint = new Paint();
                rectPaint.setColor(Color.BLACK);

                RectBlock rectBlock = (RectBlock)block;

                // The rectangle's stroke thickness is converted from millimetres to dots just like
                // its size.
                Bitmap rectBitmap =  CanvasUtils.drawRect((int)(rectBlock.width*dot),
                        (int)(rectBlock.height*dot),
                        (int)(rectBlock.thinkness*dot),
                        rectBlock.oritention.getValue(),
                        rectPaint);
                if(null != rectBitmap){
                    cv.drawBitmap(rectBitmap,(int)(rectBlock.x*dot), (int)(rectBlock.y*dot), new Paint());
                }
            }
        }
        // Blocks are placed in unrotated label coordinates, and the finished image is rotated as a
        // whole by the label's orientation.
        return CanvasUtils.rotateBitmap(newb,label.getOritention().getValue());
    }


    /**
     *
     * 设置文字块位置。<br/>
     *
     * @param label 块所在标签
     * @param textBlock  文字块
     *
     * @return 设置后的文字块
     */

    private static TextBlock createNewBlock90(Label label,TextBlock textBlock){

        // The original alignments are saved first because each mapping below must read values the
        // other mapping overwrites.
        Enum v = textBlock.verticalAlignment;
        Enum h = textBlock.horizontalAlignment;

        // For 90 degrees, vertical alignment becomes horizontal: Top to Left, Center to Center,
        // Bottom to Right; any other value leaves horizontalAlignment unchanged.
        if(v == WwCommon.VerticalAlignment.Top){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        }else if(v == WwCommon.VerticalAlignment.Center){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        }else if(v == WwCommon.VerticalAlignment.Bottom){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Right;
        }

        // Horizontal alignment becomes vertical the other way round: Left to Bottom, Center to
        // Center, Right to Top.
        if(h == WwCommon.HorizontalAlignment.Left){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Bottom;
        }else if(h == WwCommon.HorizontalAlignment.Center){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;
        }else if(h == WwCommon.HorizontalAlignment.Right){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Top;
        }

        // Width and height limits swap because the text runs along the label's vertical axis.
        float w = textBlock.maxW;
        textBlock.maxW = textBlock.maxH;
        textBlock.maxH = w;


        // After the swap, maxW is clamped against the height left below y and maxH against the
        // width left past x; for a 40 x 30 label with x 5, y 10 and limits 40 x 30, the swap gives
        // 30 x 40, then the clamp gives 20 x 35.
        if(textBlock.maxW>label.getLabelHeight()-textBlock.y){
            textBlock.maxW = (label.getLabelHeight()-textBlock.y);
        }
        if(textBlock.maxH>label.getLabelWidth()-textBlock.x){
            textBlock.maxH = (label.getLabelWidth()-textBlock.x);
        }

        return textBlock;
    }


    /**
     *
     * 设置文字块位置。<br/>
     *
     * @param label 块所在标签
     * @param textBlock  文字块
     *
     * @return 设置后的文字块
     */

    private static TextBlock createNewBlock180(Label label,TextBlock textBlock){

        Enum v = textBlock.verticalAlignment;
        Enum h = textBlock.horizontalAlignment;

        // For 180 degrees, both alignments flip to the opposite side: Top and Bottom swap, Left
        // and Right swap, and Center stays.
        if(v == WwCommon.VerticalAlignment.Top){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Bottom;
        }else if(v == WwCommon.VerticalAlignment.Center){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;
        }else if(v == WwCommon.VerticalAlignment.Bottom){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Top;
        }

        if(h == WwCommon.HorizontalAlignment.Left){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Right;
        }else if(h == WwCommon.HorizontalAlignment.Center){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        }else if(h == WwCommon.HorizontalAlignment.Right){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        }

        // With no axis swap, limits are clamped the same way as for unrotated text.
        if(textBlock.maxH>label.getLabelHeight()-textBlock.y){
            textBlock.maxH = (label.getLabelHeight()-textBlock.y);
        }
        if(textBlock.maxW>label.getLabelWidth()-textBlock.x){
            textBlock.maxW = (label.getLabelWidth()-textBlock.x);
        }
        return textBlock;
    }


    /**
     *
     * 设置文字块位置。<br/>
     *
     * @param label 块所在标签
     * @param textBlock  文字块
     *
     * @return 设置后的文字块
     */

    private static TextBlock createNewBlock270(Label label,TextBlock textBlock){

        Enum v = textBlock.verticalAlignment;
        Enum h = textBlock.horizontalAlignment;

        // For 270 degrees, the mapping is the mirror of 90: Top becomes Right, Bottom becomes
        // Left, Left becomes Top and Right becomes Bottom.
        if(v == WwCommon.VerticalAlignment.Top){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Right;
        }else if(v == WwCommon.VerticalAlignment.Center){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        }else if(v == WwCommon.VerticalAlignment.Bottom){
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        }

        if(h == WwCommon.HorizontalAlignment.Left){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Top;
        }else if(h == WwCommon.HorizontalAlignment.Center){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;
        }else if(h == WwCommon.HorizontalAlignment.Right){
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Bottom;
        }

        // Limits swap and are clamped exactly as in the 90 degree case.
        float w = textBlock.maxW;
        textBlock.maxW = textBlock.maxH;
        textBlock.maxH = w;

        if(textBlock.maxW>label.getLabelHeight()-textBlock.y){
            textBlock.maxW = (label.getLabelHeight()-textBlock.y);
        }
        if(textBlock.maxH>label.getLabelWidth()-textBlock.x){
            textBlock.maxH = (label.getLabelWidth()-textBlock.x);
        }
        return textBlock;
    }


    /**
     *
     * 创建资源图片位图,资源只是放在资源文件夹内
     *
     * @param graphicName 图片名
     * @return 位图
     */
    public static Bitmap invokeResouceBitmap(Context context, String graphicName){
        // With no usable context, a toast is shown and null is returned, so callers must handle a
        // null bitmap.
        if(null==context||!UIUtils.isContextExisted(context)){
            ToastUtils.show("读取本地资源时，context不能为null");
            return null;
        }
        // A null or empty name returns null without touching resources.
        if(null==graphicName||"".equals(graphicName)){
            return null;
        }
        //先从assets读取，失败时按去掉扩展名的drawable资源名读取
        Bitmap tmpBmp = null;
        AssetManager am = context.getResources().getAssets();
        try {
            // The name is first tried as an asset path, extension included; decodeStream returns
            // null for data it cannot decode.
            InputStream is = am.open(graphicName);
            tmpBmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Only when the asset cannot be opened, the last extension is stripped to form a
            // drawable name, so "logo.png" becomes "logo", and a name without a dot is used whole.
            int extIndex = graphicName.lastIndexOf(".");
            String resName = extIndex >= 0 ? graphicName.substring(0,extIndex) : graphicName;
            // getIdentifier returns 0 when no drawable of that name exists in the package.
            int rid = context.getResources().getIdentifier(resName,"drawable",context.getPackageName());
            tmpBmp = BitmapFactory.decodeResource(context.getResources(),rid);
        }
        return tmpBmp;
    }


    /**
     * 缩放位图
     *
     * @param bitMap 源位图
     * @param scale 缩放系数
     * @return 缩放后位图
     */
    public static Bitmap compressBitmap(Bitmap bitMap, float scale) {
        // 缩放图片的尺寸
        if(null==bitMap||scale<0){
            // A null bitmap or negative scale returns null.
            return null;
        }
        Matrix matrix = new Matrix();
        // One factor scales both axes, so a 200 x 100 bitmap at 0.5 becomes 100 x 50; the true
        // flag below turns on filtering while scaling.
        matrix.setScale(scale, scale);
        Bitmap bitmapResult = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
        return bitmapResult;
    }

    /**
     * object列表 to bitmap列表
     * @param objectList 元素均为Bitmap的object列表
     * @return bitmap列表
     */
    public static List<Bitmap> objectConvert2Bitmap(List<Object> objectList){
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for(Object object : objectList){
            // Each element is cast in order, so any non-Bitmap element throws ClassCastException.
            bitmapList.add((Bitmap)object);
        }
        return bitmapList;
    }

    /**
     * object列表 to label列表
     * @param objectList 元素均为Label的object列表
     * @return label列表
     */
    public static List<Label> objectConvert2Label(List<Object> objectList){
        List<Label> labelList = new ArrayList<Label>();
        for (Object object : objectList){
            // Same as objectConvert2Bitmap: order is kept and any non-Label element throws
            // ClassCastException.
            labelList.add((Label)object);
        }
        return labelList;
    }
}
