/*
 * Static helpers for an Android app: reading asset files into a string or bytes, checking whether
 * the app's process or top task is in the foreground, reading and comparing version strings, and
 * choosing theme colors. The color getters call getLightLevel, which reads ConstUtil.Lux and
 * passes it to getLightLevelByLuxWithMode. That method picks a level from the stored play mode,
 * and only in lux mode falls through to getLightLevelByLux, whose upper threshold comes from the
 * stored highlight progress via getHighLightValueNumByProgress. The level (0, 1 or 2) then selects
 * a color resource, and createColorStateList and getDefaultBackgroundDrawable build
 * state-dependent visuals from those colors.
 */
package com.brivito.hud.library.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.style.RelativeSizeSpan;

import com.brivito.hud.R;
import com.brivito.hud.util.ConstUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

public class FucUtil {

    private static final String TAG = FucUtil.class.getName();

    /**
     * Opens the asset, sizes the buffer from available(), makes a single read call and decodes the
     * bytes with charsetName; any exception, including an unsupported charset name, leaves the
     * result as "". Try-with-resources closes the stream on both paths.
     */
    public static String readFile(Context context, String file, String charsetName) {
        int len = 0;
        byte[] buf = null;
        String result = "";
        try (InputStream in = context.getAssets().open(file)) {
            len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);
            result = new String(buf, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 从assets读写 wav音频文件到byte数组
     */
    public static byte[] readAudioFile(Context c, String fileName) {

        // Returns the asset's bytes, or null when opening or reading throws IOException, so
        // callers must handle a null array.
        InputStream in = null;
        try {

            in = c.getAssets().open(fileName);
            int length = in.available();
            // 创建byte数组用于读取wav文件数据
            byte[] buffer = new byte[length];
            // 将wav文件数据读到byte数组
            in.read(buffer);
            in.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares only the last two characters of each string; if either string is shorter than two
     * characters the result is false, and a null argument throws NullPointerException from
     * length(). For example "abc" and "xbc" both end in "bc", so the result is true.
     */
    public static boolean compareLastWordsEqual(String str1, String str2) {

        boolean result = false;

        if (str1.length() > 1 && str2.length() > 1) {
            if (str1.substring(str1.length() - 2, str1.length()).equals(str2.substring(str2.length() - 2, str2.length()))) {
                Log.d(TAG, "compareLastWordsEqual:true");
                result = true;
            } else {
                Log.d(TAG, "compareLastWordsEqual:false");
                result = false;
            }
        } else {
            Log.d(TAG, "compareLastWordsEqual:false");
            result = false;
        }
        return result;
    }

    /**
     * 判断app是在后台还是在前台
     */
    public static boolean isBackground(Context context) {
        // Scans the running processes for one whose name equals the package name. Only an
        // importance of exactly IMPORTANCE_BACKGROUND returns true, and any other importance
        // counts as foreground. If no process matches, the result is false.
        boolean result = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    result = true;
                    Log.i("后台", appProcess.processName);
                    return result;
                } else {
                    result = false;
                    Log.i("前台", appProcess.processName);
                    return result;
                }
            }
        }
        return result;
    }


    /**
     * Asks only for the topmost task. It returns true when that task's top activity belongs to
     * another package; an empty task list is treated as foreground and returns false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                Log.i("后台", topActivity.getPackageName());
                return true;
            }
        }
        Log.i("前台", context.getPackageName());
        return false;
    }


    /**
     * 获取自身版本号名称
     */
    public static String getVersionName(Context context) {
        String packName = context.getPackageName();
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String versionName = "unKnownVersion";
        try {
            versionName = context.getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Day means hours 7 through 17 of the device's local time. For example, 06:59 gives hour 6 and
     * returns false, 07:00 returns true, and 18:00 returns false.
     */
    public static boolean isDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour > 6 && hour < 18;
    }

    /**
     * ColorStateList uses the first state set that matches, so the order of colors must line up
     * index by index with states. Pressed or checked while enabled use the pressed color, and
     * selected uses the selected color. Plain enabled uses normal, window-focused without enabled
     * uses unable, and the empty set at the end matches anything and falls back to normal.
     */
    public static ColorStateList createColorStateList(int normal, int pressed,
                                                      int selected, int unable) {
        int[] colors = new int[]{pressed, pressed, selected, normal, selected,
                unable, normal};
        int[][] states = new int[7][];
        states[0] = new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_checked,
                android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled,
                android.R.attr.state_selected};
        states[3] = new int[]{android.R.attr.state_enabled};
        states[4] = new int[]{android.R.attr.state_selected};
        states[5] = new int[]{android.R.attr.state_window_focused};
        states[6] = new int[]{};
        return new ColorStateList(states, colors);

    }


    /**
     * Inverts the theme: text is the default text color normally, and the background color when
     * pressed, selected or in the unable state.
     */
    public static ColorStateList getDefaultTextColorStateList(Context context) {
        int selectedColor = getDefaultBackgroundColor(context);
        return createColorStateList(getDefaultTextColor(context), selectedColor, selectedColor, selectedColor);
    }

    /**
     * Built in the same first-match order as createColorStateList. Enabled and fallback states
     * show the default background color, while pressed, selected and window-focused states show
     * the default text color, which mirrors the inverted text colors of
     * getDefaultTextColorStateList.
     */
    public static StateListDrawable getDefaultBackgroundDrawable(Context context) {

        // initialize return variable
        StateListDrawable drawable = new StateListDrawable();

        // initialize new color drawables
        final Drawable baseColorDrawable = new ColorDrawable(getDefaultBackgroundColor(context));


        final Drawable backgroundPressedColorDrawable = new ColorDrawable(getDefaultTextColor(context));

        final Drawable backgroundSelectedColorDrawable = new ColorDrawable(getDefaultTextColor(context));
        final Drawable backgroundUnableColorDrawable = new ColorDrawable(getDefaultTextColor(context));

        drawable.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, backgroundPressedColorDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_selected}, backgroundSelectedColorDrawable);

        drawable.addState(new int[]{android.R.attr.state_enabled},
                baseColorDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},
                backgroundSelectedColorDrawable);
        drawable.addState(new int[]{android.R.attr.state_window_focused},
                backgroundUnableColorDrawable);

        drawable.addState(new int[]{},
                baseColorDrawable);

        return drawable;
    }


    public static int getDefaultTextColor(Context context) {
        // -1 is returned for a null context or a level outside 0 to 2; as an ARGB int it is opaque
        // white.
        int defaultTextColor = -1;
        if (context != null) {
            switch (FucUtil.getLightLevel(context)) {
                case 0:
                    defaultTextColor = context.getResources().getColor(R.color.defaultNightTextColor);
                    break;
                case 1:
                    defaultTextColor = context.getResources().getColor(R.color.defaultTextColor);
                    break;
                case 2:
                    defaultTextColor = context.getResources().getColor(R.color.defaultDayTextColor);
                    break;
                default:
                    break;
            }
        } else {
            Log.d(TAG, "context is Null");
        }
        return defaultTextColor;
    }

    public static int getDefaultBackgroundColor(Context context) {
        // Opaque black is returned for a null context or an unknown level.
        int defaultBackgroundColor = 0xFF000000;
        if (context != null) {
            switch (FucUtil.getLightLevel(context)) {
                case 0:
                    defaultBackgroundColor = context.getResources().getColor(R.color.defaultNightBackgroundColor);
                    break;
                case 1:
                    defaultBackgroundColor = context.getResources().getColor(R.color.defaultBackgroundColor);
                    break;
                case 2:
                    defaultBackgroundColor = context.getResources().getColor(R.color.defaultDayBackgroundColor);
                    break;
                default:
                    break;
            }
        }
        return defaultBackgroundColor;
    }

    /**
     * Unlike getDefaultBackgroundColor, levels 0 and 1 both use the night background here, and
     * only level 2 switches to the day background.
     */
    public static int getNavigationBackgroundColor(Context context) {
        int navigationBackgroundColor = 0xFF000000;
        if (context != null) {
            switch (FucUtil.getLightLevel(context)) {
                case 0:
                    navigationBackgroundColor = context.getResources().getColor(R.color.defaultNightBackgroundColor);
                    break;
                case 1:
                    navigationBackgroundColor = context.getResources().getColor(R.color.defaultNightBackgroundColor);
                    break;
                case 2:
                    navigationBackgroundColor = context.getResources().getColor(R.color.defaultDayBackgroundColor);
                    break;
                default:
                    break;
            }
        }
        return navigationBackgroundColor;
    }

    /**
     * Same as getDefaultTextColor except that level 2 uses the arrow-specific day color and the
     * fallback is opaque black instead of -1.
     */
    public static int getNavigationArrowTextColor(Context context) {
        int navigationArrowTextColor = 0xFF000000;
        if (context != null) {
            switch (FucUtil.getLightLevel(context)) {
                case 0:
                    navigationArrowTextColor = context.getResources().getColor(R.color.defaultNightTextColor);
                    break;
                case 1:
                    navigationArrowTextColor = context.getResources().getColor(R.color.defaultTextColor);
                    break;
                case 2:
                    navigationArrowTextColor = context.getResources().getColor(R.color.arrowDayTextColor);
                    break;
                default:
                    break;
            }
        }
        return navigationArrowTextColor;
    }

    public static int getLightLevelByLuxWithMode(Context context, float lux) {
        int level = 1;//default
        // Play mode 1 forces level 0 and mode 3 forces level 2. Mode 2 derives the level from lux,
        // and any other value keeps level 1.
        int playMode = SharedPreferencesUtil.getInstance(context).getPlayMode();
        switch (playMode) {
            case 1://night
                level = 0;
                break;
            case 2://by lux
                level = getLightLevelByLux(context, lux);
                break;
            case 3://day
                level = 2;
                break;
            default:
                break;
        }
        return level;
    }


    /**
     * Lux below 100 gives 0. Lux from the highlight threshold up to but not including 120000 gives
     * 2, and everything else gives 1. With highlight progress 50 the threshold is 6000, so lux 50
     * gives 0, 3000 gives 1, 8000 gives 2 and 130000 gives 1. The threshold is at least 2000 for
     * progress from 0 to 100, so the first test always decides lux below 100 first.
     */
    public static int getLightLevelByLux(Context context, float lux) {
        int level = 1;//default

        if (lux < 100) {
            level = 0; //night
        } else if (!(lux >= getHighLightValueNumByProgress(SharedPreferencesUtil.getInstance(context).getHighlightValue()) && lux < 120000)) {
            level = 1; //normal
        } else {
            level = 2; //day
        }

        return level;
    }

    /**
     * Reads ConstUtil.Lux at call time, so every color getter reflects whatever value that field
     * holds when it is called.
     */
    public static int getLightLevel(Context context) {
        return getLightLevelByLuxWithMode(context, ConstUtil.Lux);
    }

    public static boolean isMapNightMode(Context context) {
        // True for levels 0 and 1, so only level 2 counts as day for the map.
        return FucUtil.getLightLevel(context) != 2;
    }

    public static boolean isPhoneVerticalByDirectionY(float directionY) {
        boolean vertical = true;
        // Vertical when the absolute value is 35 or more. For example, -40 gives true and 20 gives
        // false.
        if (Math.abs(directionY) < 35) {
            vertical = false;
        } else {
            vertical = true;
        }
        return vertical;
    }

    public static String getScaleNumberStringByProgress(int progress) {
        //progress         scale
        //100     1.0
        //0       0.4
        float minScale = 0.4f;
        float maxScale = 1.0f;
        int steps = 100;
        // Maps progress linearly onto 0.4 to 1.0 in steps of 0.006, with no clamping, so values
        // outside 0 to 100 extrapolate past those ends.
        float scale = minScale + (maxScale - minScale) / steps * progress;
        // Rounds to two decimals. For progress 33 the scale is 0.598, Math.round(59.8) gives 60,
        // and the result is 0.6, which prints as "0.6".
        float result = Math.round(scale * 100) / (float) 100;
        return "" + result;
    }

    public static String getScaleStringByProgress(Context context, int progress) {
        return String.format(context.getResources().getString(R.string.mirror_scale), getScaleNumberStringByProgress(progress));
    }

    public static float getMirrorScale(Context context) {
        float result = 1;
        try {
            // Reads the stored progress and parses the formatted string back into a float; if
            // anything in the try throws, result keeps 1.
            result = Float.valueOf(FucUtil.getScaleNumberStringByProgress(SharedPreferencesUtil.getInstance(context).getMirrorScale()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "" + result);
            // Because the return sits in finally, the method returns result even after an
            // exception in the try block.
            return result;
        }
    }

    public static int getHighLightValueNumByProgress(int progress) {
        //progress         scale
        //100     10000
        //0       2000
        int minScale = 2000;
        int maxScale = 10000;
        int steps = 100;
        // Threshold equals 2000 + 80 × progress, truncated to int. Progress 0 gives 2000, progress
        // 50 gives 6000 and progress 100 gives 10000.
        float scale = minScale + (maxScale - minScale) / (float) steps * progress;
        return (int) scale;
    }


    public static String getHighlightValueByProgress(Context context, int progress) {
        return String.format(context.getResources().getString(R.string.highlight_value), getHighLightValueNumByProgress(progress) + "");

    }

    /**
     * Shrinks spanned text, such as a unit suffix, to 60% of the surrounding size.
     */
    public static RelativeSizeSpan getUnitSpan() {
        return new RelativeSizeSpan(0.6f);
    }

    static public boolean isUpdateForVersion(String newVersion, String indexVersion) {
        // An empty, null or literal "null" new version never counts as an update. The equals calls
        // are written on the constant, so the null case reaches the null check instead of
        // throwing.
        if ("".equals(newVersion) || newVersion == null || "null".equals(newVersion)) {
            return false;
        } else {
            // Splits both strings on dots and compares the parts numerically, so "1.10" beats
            // "1.9". A non-numeric part throws NumberFormatException, and a null indexVersion
            // throws NullPointerException.
            String[] newNums = newVersion.split("\\.");
            String[] indexNums = indexVersion.split("\\.");
            // When the new version has more parts, the first differing shared part decides. If all
            // shared parts are equal, the extra parts make it newer, so "1.2.3" against "1.2"
            // gives true.
            if (newNums.length > indexNums.length) {
                for (int i = 0; i < indexNums.length; i++) {
                    if (Integer.parseInt(newNums[i]) > Integer.parseInt(indexNums[i])) {
                        return true;
                    }
                    if (Integer.parseInt(newNums[i]) < Integer.parseInt(indexNums[i])) {
                        return false;
                    }
                }
                return true;
            } else if (newNums.length <= indexNums.length) {
                for (int i = 0; i < newNums.length; i++) {
                    if (Integer.parseInt(newNums[i]) > Integer.parseInt(indexNums[i])) {
                        return true;
                    }
                    if (Integer.parseInt(newNums[i]) < Integer.parseInt(indexNums[i])) {
                        return false;
                    }
                }
                return false;
            } else {
                return false;
            }
        }

    }


}
