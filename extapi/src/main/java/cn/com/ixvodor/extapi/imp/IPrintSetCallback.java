package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

/***
 * 非打印接口事件回调
 */
public interface IPrintSetCallback {
    /***
     * 打印机设置事件回调
     * @param setResult
     */
    public void OnSetResultEvent(WwCommon.SetResult setResult);


}
