/*
 * A single static factory for progress dialogs. The context should be an Activity, because showing
 * a dialog needs a window token.
 */
package cn.com.ixvodor.extapi.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class AsyncProgressDialog {

    /**
     * 创建带提示文字的进度对话框（由调用者显示）
     */
    public static ProgressDialog initProcessDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        return progressDialog;
    }
}
