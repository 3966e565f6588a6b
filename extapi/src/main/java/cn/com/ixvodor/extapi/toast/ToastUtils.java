/*
 * Keeps one static Application, set by init, and uses it as the toast context, so callers never
 * need to pass a Context of their own.
 */
package cn.com.ixvodor.extapi.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具：任意线程调用，在主线程显示 Toast；未初始化 Application 时只打印
 */
public class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(final String msg) {
        if (null == application) {
            System.out.println(msg);
            return;
        }
        // On the main thread the toast is shown at once. From any other thread it is posted to the
        // main looper, because Toast needs a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
