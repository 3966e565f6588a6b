/*
 * Finds the running Application by reflection through ActivityThread.currentApplication. If the
 * lookup fails, it prints the stack trace and returns null.
 */
package cn.com.ixvodor.extapi.toast;

import android.app.Application;

/**
 * 获取当前运行的 Application
 */
public class ApplicationUtil {

    public static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
