/*
 * Writes debug and error messages under one fixed tag and drops all of them while isDebug is
 * false. The flag is a public mutable static, so any code can turn logging on or off at run time.
 */
package com.mirito.android.fh.tools;

import android.util.Log;

/**
 * 日志工具，isDebug 为日志开关
 */
public final class LogUtils {
    private static final String TAG = "fh";
    public static boolean isDebug = true;

    private LogUtils() {
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }
}
