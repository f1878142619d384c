/*
 * Static helpers that toggle an Activity window's keep-screen-on flag and convert dp to pixels
 * from the display density.
 */
package com.brivito.hud.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenUtil {
    /**
     * 设置屏幕常亮
     *
     * @param context 所在的Activity
     * @param bool  true：常亮  false:取消常亮
     */
    public static void setScreenAlwaysOn(Activity context, boolean bool) {
        if (bool) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue){
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. At density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    /**
     * 获取手机密度
     */
    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }
}
