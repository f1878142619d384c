/*
 * Stand-in for iFlytek's com.iflytek.cloud.Setting (SDK not served).
 */
package com.iflytek.cloud;

public class Setting {

    /**
     * 此替身本身不写日志，开关无事可做。
     */
    public static void setShowLog(boolean showLog) {
    }
}
