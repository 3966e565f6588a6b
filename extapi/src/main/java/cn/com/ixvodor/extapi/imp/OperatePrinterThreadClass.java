/*
 * Forwards the printer API's operation events to this package's callbacks. A failure shows a toast
 * and reports printError, each piece success passes on its count, and the over event reports
 * success for the whole job. Either callback may be null, and then that event is dropped.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 * 打印机打印回调事件
 */
public class OperatePrinterThreadClass implements ixvodorPrinterOperateAPI.IPrinterOperationInterface {

    private IPrintLabelCallback iPrintLabelCallback;

    private IPrintPieceLabelCallback iPrintPieceLabelCallback;

    public OperatePrinterThreadClass(IPrintLabelCallback iPrintLabelCallback, IPrintPieceLabelCallback iPrintPieceLabelCallback) {
        this.iPrintLabelCallback = iPrintLabelCallback;
        this.iPrintPieceLabelCallback = iPrintPieceLabelCallback;
    }

    /**
     * 运行中执行调用失败时调用
     *
     * @param code 失败代码
     */
    @Override
    public void OnPrinterOperateFailedEvent(int code) {
        ToastUtils.show("打印异常");
        if (iPrintLabelCallback != null) {
            iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printError);
        }
    }

    /***
     *  SetLabel 调用成功后的回调, count为打印的张数
     * @param count
     */
    @Override
    public void OnPrinterOperateSuccessEvent(int count) {
        if (iPrintPieceLabelCallback != null) {
            iPrintPieceLabelCallback.OnPrintPieceSuccessEvent(count);
        }
    }

    /**
     * Reported as success for the whole job. SyncPrintLabelCallbackClass releases its waiting
     * semaphore on this event.
     */
    @Override
    public void OnPrinterOperateOverEvent() {
        if (iPrintLabelCallback != null) {
            iPrintLabelCallback.OnPrintSuccessEvent();
        }
    }

}
