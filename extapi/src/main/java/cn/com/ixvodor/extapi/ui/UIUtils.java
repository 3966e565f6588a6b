/*
 * Tells whether a Context can still back UI work. Any non-null context that is not an Activity,
 * such as an Application, counts as usable.
 */
package cn.com.ixvodor.extapi.ui;

import android.app.Activity;
import android.content.Context;

public class UIUtils {

    /**
     * context 是否可用：不为 null，且 Activity 没有结束或销毁
     */
    public static boolean isContextExisted(Context context) {
        if (null == context) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API level 17, so this call needs that minimum.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
