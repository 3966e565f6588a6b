package cn.com.ixvodor.extapi.imp;

/**
 * 打印预览相关事件回调接口
 */
public interface IPrintPreviewCallback {
    /**
     * 预览界面"打印"点击事件
     */
    public void OnPrintAction();

    /**
     * 预览界面"取消"点击事件
     */
    public void OnCancelAction();
}
