/*
 * Installs a process-wide uncaught exception handler. It logs the crashing thread's name and the
 * throwable, then passes both to whichever default handler was installed before it.
 */
package cn.com.ixvodor.extapi.crash;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃信息后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The check stops a repeated init from storing this instance as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "程序崩溃，线程：" + thread.getName(), throwable);
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
