/*
 * Turns the asynchronous print-job callbacks into a result that a blocked thread can read. Each
 * event stores its PrintResult and releases the shared semaphore once, so a thread waiting to
 * acquire it wakes and reads the outcome. Until an event arrives, the result stays unknowError.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.concurrent.Semaphore;

public final class SyncPrintLabelCallbackClass implements IPrintLabelCallback {

    public WwCommon.PrintResult getPrintResult() {
        return printResult;
    }

    public void setPrintResult(WwCommon.PrintResult printResult) {
        this.printResult = printResult;
    }

    private WwCommon.PrintResult printResult=WwCommon.PrintResult.unknowError;

    private Semaphore mSemaphore;

    public SyncPrintLabelCallbackClass(Semaphore semaphore){
       this.mSemaphore = semaphore;
    }

    @Override
    public void OnPrintSuccessEvent() {
        this.printResult= WwCommon.PrintResult.printSuccess;
        this.mSemaphore.release();
    }

    @Override
    public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
        this.printResult = printResult;
        this.mSemaphore.release();
    }
}
