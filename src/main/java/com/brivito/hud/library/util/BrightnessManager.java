/*
 * setBrightness maps 0–255 onto the window's 0.0–1.0 screenBrightness; for example, 128 becomes
 * 128/255, about 0.50.
 */
package com.brivito.hud.library.util;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessManager {

    /**
     * 设置当前窗口的亮度，只影响本应用的窗口，不改系统设置
     *
     * @param brightness 0~255，0为最暗，255为最亮
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
