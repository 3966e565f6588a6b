/*
 * Supplies the printer API with one label layout per callback, taking each item from the head of a
 * shared list that holds either Label models or ready Bitmaps. A Label is rendered to a bitmap
 * using a dot value derived from the printer's horizontal DPI, and its cut, gap, clearance and
 * RFID settings are pushed to the API. A Bitmap is used as given. Either way the bitmap becomes
 * one full-size image block and the item is removed, so the list shrinks by one per successful
 * call. Failures report createLabelError.
 */
package cn.com.ixvodor.extapi.imp;

import android.graphics.Bitmap;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.universal.DotsUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterBlockParamHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import java.util.List;

public final class SetLabelParamThreadClass implements ixvodorPrinterOperateAPI.IPrinterSetLabelParamInterface {

    private IPrintLabelCallback iPrintLabelCallback;

    private ixvodorPrinterOperateAPI operateApi;

    /**
     * Consumed from the front and shared with whoever built it, so the caller sees it shrink as
     * labels are taken.
     */
    private List<Object> printLabelList;

    public SetLabelParamThreadClass(ixvodorPrinterOperateAPI operateApi, List<Object> printLabelList,IPrintLabelCallback iPrintLabelCallback) {
        this.operateApi = operateApi;
        this.iPrintLabelCallback = iPrintLabelCallback;
        this.printLabelList = printLabelList;
    }

    /**
     * @param labelParamHelper 根据标签数据生成Label
     * @param index
     */
    @Override
    public void SetLabelParamThread(ixvodorPrinterLabelParamHelper labelParamHelper, int index) {
        // An empty list means the API asked for more labels than were supplied. It reports
        // createLabelError and leaves labelParamHelper unset, and index appears only in the
        // message.
        if (printLabelList.size() <= 0) {
            String msg = "回调===============>"+index;
            System.out.println(msg);
            ToastUtils.show(msg);
            if (iPrintLabelCallback != null) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        Bitmap tempPrintBitmap = null;
        boolean isBitmap = false;
        if (printLabelList.get(0) instanceof Label) {
            isBitmap = false;
            // 生成标签
            Label label = (Label) printLabelList.get(0);
            // One dot value serves both for rendering and for scaling ddfLength below, so the gap
            // and the image stay in the same units.
            WwCommon.DPIDots dpiDots =DotsUtils.dpiConvert2Dots(operateApi.getPrinterHorizontalDPI());
            tempPrintBitmap = BitmapUtils.createLabelBitmap(label,dpiDots.getValue());
            // Default leaves whatever cut type the API already has.
            if(label.cutOption!= WwCommon.CutOption.Default) {
                operateApi.setLabelCutType(label.cutOption.getValue());
            }
            // A negative ddfLength skips the gap. For example, ddfLength 3 with a dot value of 8
            // sets a gap of 24, and fractions are truncated by the int cast.
            if(label.ddfLength>=0) {
                operateApi.setDdfGap((int) (label.ddfLength*dpiDots.getValue()));
            }
            ixvodorPrinterOperateAPI.LableClearanceType lableClearanceType;
            // defualt and any unmatched type both fall back to none, and spaceLabel maps to
            // translucent.
            if(label.labelType== WwCommon.LabelType.defualt){
                lableClearanceType= ixvodorPrinterOperateAPI.LableClearanceType.none;
            }else if(label.labelType== WwCommon.LabelType.blackMarkLabel){
                lableClearanceType=ixvodorPrinterOperateAPI.LableClearanceType.blackmark;
            }else if(label.labelType== WwCommon.LabelType.ddfLabel){
                lableClearanceType=ixvodorPrinterOperateAPI.LableClearanceType.ddf;
            }else if(label.labelType== WwCommon.LabelType.spaceLabel){
                lableClearanceType=ixvodorPrinterOperateAPI.LableClearanceType.translucent;
            }else{
                lableClearanceType=ixvodorPrinterOperateAPI.LableClearanceType.none;
            }
            operateApi.setLabelClearanceType(lableClearanceType);
            // RFID data is set only for a non-null, non-empty rfid string, and the location and
            // byte type are set only in that case.
            if(null!=label.rfid && !"".equals(label.rfid)){
                labelParamHelper.setRfidString(label.rfid);
                labelParamHelper.setRFIDStorageLocation(label.rfidStorageLocation);
                labelParamHelper.setRFIDStorageByteType(label.rfidStorageByteType);
            }
        } else if (printLabelList.get(0) instanceof Bitmap) {
            // A supplied Bitmap skips all the printer settings above and is printed as given.
            isBitmap = true;
            tempPrintBitmap = (Bitmap) printLabelList.get(0);
        }
        // Also reached when the head item is neither a Label nor a Bitmap, or when rendering
        // yields null. The item is not removed here.
        if (null == tempPrintBitmap) {
            String msg = "回调===============>"+index;
            System.out.println(msg);
            ToastUtils.show(msg);
            if (iPrintLabelCallback != null) {
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        // The whole bitmap is one unrotated image block at the origin, so the block and the label
        // share the bitmap's pixel size.
        ixvodorPrinterBlockParamHelper blockParamHelper = new ixvodorPrinterBlockParamHelper();
        blockParamHelper.setLeft(0f);
        blockParamHelper.setTop(0f);
        blockParamHelper.setWidth(tempPrintBitmap.getWidth());
        blockParamHelper.setHeight(tempPrintBitmap.getHeight());
        blockParamHelper.setRotation(0); // 旋转角度
        blockParamHelper.setBitmap(tempPrintBitmap);
        blockParamHelper.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.image);
        labelParamHelper.setBlockParam(blockParamHelper);
        //设置水平DPI
        if (isBitmap) {
            labelParamHelper.setHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI.DPI_203);
            labelParamHelper.setVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI.DPI_203);
        } else {
            labelParamHelper.setHorizontalDPI(operateApi.getPrinterHorizontalDPI());
            labelParamHelper.setVerticalDPI(operateApi.getPrinterHorizontalDPI());
        }
        //设置宽
        labelParamHelper.setLabelWidth(tempPrintBitmap.getWidth());
        //设置高
        labelParamHelper.setLabelHeight(tempPrintBitmap.getHeight());
        // Removal happens only after a full setup, so the next callback takes the next item, and
        // the error paths above remove nothing.
        printLabelList.remove(0);
    }
}
