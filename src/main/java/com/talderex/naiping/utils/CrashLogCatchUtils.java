/*
 * Puts a file logger in front of the uncaught-exception handler that was installed before. init
 * must run before crashes can be caught. Each crash then writes its trace on the crashing thread,
 * and only afterwards reaches the older handler.
 */
package com.talderex.naiping.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志收集
 * Writes each uncaught exception's stack trace to files/crash/crash-TIME.log, then hands the
 * exception to the handler that was installed before.
 */
public class CrashLogCatchUtils implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashLogCatchUtils";
    private static CrashLogCatchUtils instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashLogCatchUtils() {
    }

    public static synchronized CrashLogCatchUtils getInstance() {
        if (instance == null) {
            instance = new CrashLogCatchUtils();
        }
        return instance;
    }

    /**
     * Installs this handler in front of the current default one, unless it is already installed.
     */
    public synchronized void init(Context context) {
        // Keeps the application context, so the process-wide singleton holds no activity.
        this.context = context.getApplicationContext();
        // Without this check, a second init would store this handler as its own predecessor, and
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before delegating, because the platform's default handler ends the
        // process.
        saveCrashLog(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // Milliseconds in the name keep two crashes within one second in separate files.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // A write failure is only logged, so the crash still reaches the previous handler.
            LogUtil.e(TAG, "崩溃日志写入失败: " + e.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
