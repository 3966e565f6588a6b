package cn.com.ixvodor.extapi.imp;

/**
 * 打印单张标签打印事件通知
 */
public interface IPrintPieceLabelCallback {
    /***
     * 单张打印成功事件通知
     * @param number
     */
    public void OnPrintPieceSuccessEvent(int number);
}
