/*
 * stopCatchLog writes one debug line and does nothing else.
 */
package com.brivito.hud.library.util;

/**
 * 说明: 日志抓取。应用里没有开始抓取日志的地方，退出时 stopCatchLog 也就没有要停止的抓取。
 */
public class LogReader {

    public static void stopCatchLog() {
        Log.d("LogReader", "stopCatchLog: no capture running");
    }
}
