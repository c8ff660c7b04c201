/*
 * Writes to the Android log under the single tag "WK", putting the caller's tag before the message
 * and adding the mid to trace lines.
 */
package com.alibaba.wukong.im;

import android.util.Log;

public class TraceLogger {

    public static void error(String tag, String msg) {
        Log.e("WK", tag + " " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i("WK", tag + " " + msg);
    }

    public static void trace(String mid, String tag, String msg) {
        Log.i("WK", tag + " " + msg + " mid=" + mid);
    }
}
