package com.brivito.hud.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 说明: 提示信息, and readable text for the map search error codes
 */
public class AMapToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 1000 is success, so every code here is a failure. The codes come in ranges: 10xx key and
     * permission, 11xx the search service, 18xx the network, 19xx the request itself.
     */
    public static void showError(Context context, int rCode) {
        String message;
        if (rCode >= 1001 && rCode < 1100) {
            message = "用户key或权限错误";
        } else if (rCode >= 1100 && rCode < 1200) {
            message = "搜索服务出错，请稍后再试";
        } else if (rCode >= 1800 && rCode < 1900) {
            message = "网络连接异常，请检查网络";
        } else if (rCode >= 1900 && rCode < 2000) {
            message = "搜索参数有误";
        } else {
            message = "未知错误";
        }
        show(context, message + "(" + rCode + ")");
    }
}
