/*
 * 替身（stand-in）：厂商打印 SDK 的标签参数容器，保存 extapi 设置的值，供替身打印循环读出。
 * 真实 SDK 不在此仓库中，见 README。
 */
package com.ixvodor.wewinprinter_api;

public class ixvodorPrinterLabelParamHelper {

    private ixvodorPrinterBlockParamHelper blockParam;
    private ixvodorPrinterOperateAPI.PrinterDPI horizontalDPI;
    private ixvodorPrinterOperateAPI.PrinterDPI verticalDPI;
    private int labelWidth;
    private int labelHeight;
    private String rfidString;
    private int rfidStorageLocation;
    private int rfidStorageByteType;

    public ixvodorPrinterBlockParamHelper getBlockParam() {
        return blockParam;
    }

    public void setBlockParam(ixvodorPrinterBlockParamHelper blockParam) {
        this.blockParam = blockParam;
    }

    public ixvodorPrinterOperateAPI.PrinterDPI getHorizontalDPI() {
        return horizontalDPI;
    }

    public void setHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI horizontalDPI) {
        this.horizontalDPI = horizontalDPI;
    }

    public void setVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI verticalDPI) {
        this.verticalDPI = verticalDPI;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public String getRfidString() {
        return rfidString;
    }

    public void setRfidString(String rfidString) {
        this.rfidString = rfidString;
    }

    public int getRFIDStorageLocation() {
        return rfidStorageLocation;
    }

    public void setRFIDStorageLocation(int rfidStorageLocation) {
        this.rfidStorageLocation = rfidStorageLocation;
    }

    public int getRFIDStorageByteType() {
        return rfidStorageByteType;
    }

    public void setRFIDStorageByteType(int rfidStorageByteType) {
        this.rfidStorageByteType = rfidStorageByteType;
    }
}
