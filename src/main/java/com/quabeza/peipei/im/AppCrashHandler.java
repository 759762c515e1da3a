/*
 * Becomes the process's default uncaught-exception handler when getInstance first runs. It keeps
 * the earlier handler, so each crash is logged here and then still passed on.
 */
package com.quabeza.peipei.im;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private static AppCrashHandler instance;

    private final Thread.UncaughtExceptionHandler previous;

    /**
     * The old handler must be read before this one is installed. In the other order, previous
     * would be this handler and the hand-off would call itself.
     */
    private AppCrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized and created once, so the handler is installed only a single time.
     */
    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AppCrashHandler", "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
