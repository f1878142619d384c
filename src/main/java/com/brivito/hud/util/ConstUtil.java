/*
 * Holds app-wide values as public static fields that any class can read or overwrite: current and
 * destination coordinates, the app's storage directory, turn-action labels, the navigation display
 * mode, request codes, sensor readings, connectivity flags and update addresses.
 */
package com.brivito.hud.util;

import android.os.Environment;

/**
 * 说明: 常用值
 */
public class ConstUtil {
    public static double currentLongitude = 0;      //当前经度
    public static double currentLatitude = 0;       //当前纬度
    public static double destinationLongitude = 0;  //目标经度
    public static double destinationLatitude = 0;   //目标纬度

    public static String appdirname = "yyundrive";
    /**
     * Built once, when the class loads, from the external storage root plus appdirname, so later
     * changes to appdirname do not alter this path.
     */
    public static String dir_appname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appdirname;

    /**
     * Twenty-four labels in a fixed order, with the first one, meaning none, at position 0.
     */
    public final static String[] strActions = {
            "无",
            "自车",
            "左转",
            "右转",
            "左前方行驶",
            "右前方行驶",
            "左后方行驶",
            "右后方行驶",
            "左转掉头",
            "直行",
            "到达途经点",
            "进入环岛",
            "驶出环岛",
            "到达服务区",
            "到达收费站",
            "到达目的地",
            "进入隧道",
            "靠左",
            "靠右",
            "通过人行横道",
            "通过过街天桥",
            "通过地下通道",
            "通过广场",
            "到道路斜对面"
    };
    public static String currentCity = "010";
    public static boolean isOnPhoneState = false;
    public static boolean isLocation = false;
    /**
     * NavigationShowMode holds one of these three values and starts in mix mode.
     */
    public static final int NavigationMixMode = 0, NavigationMapMode = 1, NavigationArrowMode = 2;
    public static int NavigationShowMode = NavigationMixMode;
    public static int REQ_CODE_INIT_BLUETOOTH = 1;
    public static int REQ_CODE_INIT_NOTIFICATION = 2;
    /**
     * JsonParse.ParseReturnDataBean sets this to the last raw string before parsing, so the string
     * is kept even when parsing fails.
     */
    public static String json_string = "";
    public static float Lux = 400.0f, DirectionY = 0;
    public static boolean IsNetConnected = true;
    public static boolean IsNeedReturnNavigation = false;
    public static String CHECK_UPDATE_URL = "http://203.0.113.10/app/version.txt";
    public static String DOWNLOAD_URL = "http://app.qq.com/#id=detail&appid=YOUR_APP_ID";

}
