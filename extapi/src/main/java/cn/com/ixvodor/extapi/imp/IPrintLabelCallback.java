/*
 * Receives the end of a whole print job: success, or failure with a PrintResult reason.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

public interface IPrintLabelCallback {

    public void OnPrintSuccessEvent();
    public void OnPrintErrorEvent(WwCommon.PrintResult printResult);

}
