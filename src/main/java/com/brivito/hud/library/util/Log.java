/*
 * Wrapper whose d, i and e methods pass the tag and message unchanged to android.util.Log at the
 * matching level.
 */
package com.brivito.hud.library.util;

/**
 * App log: forwards to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
