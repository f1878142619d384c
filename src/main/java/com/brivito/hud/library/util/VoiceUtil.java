/*
 * Routes one recognized voice result to a single command on a listener shared by the whole
 * process, and also offers a helper that raises media volume to its maximum. handlerResult first
 * matches the recognized text against fixed phrases in a fixed order. If none match, it falls back
 * to the result's service, operation and semantic slots to handle question answering, map,
 * telephone and music results. Each path hands the listener's boolean result to beforeReturn,
 * which forwards unhandled text to the listener's do-nothing callback. setCommandListener must be
 * called before handlerResult, because the listener is read without a null check and a null
 * listener throws NullPointerException on the first dispatch.
 */
package com.brivito.hud.library.util;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.brivito.hud.bean.ReturnDataBean;
import com.brivito.hud.library.voice.listener.CommandListener;

/**
 * All members are static, so one listener and one dispatch routine serve every caller in the
 * process.
 */
public class VoiceUtil {

    private static final String TAG = VoiceUtil.class.getName();
    /**
     * Read by both handlerResult and beforeReturn; each call to setCommandListener replaces it for
     * all callers.
     */
    private static CommandListener listener;
    /**
     * 唤醒开始
     */
    public static final int MSG_AWAKE_START = 0;
    /**
     * 唤醒成功
     */
    public static final int MSG_AWAKE_SUCCESS = 1;
    /**
     * 识别开始
     */
    public static final int MSG_RECOGNIZE_START = 2;
    /**
     * 识别结束
     */
    public static final int MSG_RECOGNIZE_END = 3;
    /**
     * 拨打电话
     */
    public static final int MSG_CALL_PHONE = 4;

    /**
     * There is no list of registrations, so only the most recently set listener receives commands.
     */
    public static void setCommandListener(CommandListener cmdlistener){
        listener = cmdlistener;
    }

    /**
     * Branches are tested top to bottom and the first match wins, so text holding two keywords
     * goes to the earlier branch; for example "取消导航" contains "取消" and reaches CMDTurnBack, not
     * CMDStopNavigation. dataBean.text is dereferenced directly, so a null text throws before any
     * listener call.
     */
    public static void handlerResult(ReturnDataBean dataBean) {
        Log.d(TAG, "handlerResult");
        //取消回退
        if ((dataBean.text.contains("取消")) || (dataBean.text.contains("返回"))) {
            beforeReturn(listener.CMDTurnBack(), dataBean);
        } else if ((dataBean.text.contains("第一个"))
                || (dataBean.text.contains("选择一"))
                ) {
            // Ordinal phrases map to zero-based indexes: "第一个" or "选择一" selects index 0, and so on
            // up to "第十个" or "选择十", which selects index 9.
            beforeReturn(listener.CMDSelectItem(0), dataBean);
        } else if ((dataBean.text.contains("第二个"))
                || (dataBean.text.contains("选择二"))
                ) {
            beforeReturn(listener.CMDSelectItem(1), dataBean);
        } else if ((dataBean.text.contains("第三个"))
                || (dataBean.text.contains("选择三"))
                ) {
            beforeReturn(listener.CMDSelectItem(2), dataBean);
        } else if ((dataBean.text.contains("第四个"))
                || (dataBean.text.contains("选择四"))
                ) {
            beforeReturn(listener.CMDSelectItem(3), dataBean);
        } else if ((dataBean.text.contains("第五个"))
                || (dataBean.text.contains("选择五"))
                ) {
            beforeReturn(listener.CMDSelectItem(4), dataBean);
        } else if ((dataBean.text.contains("第六个"))
                || (dataBean.text.contains("选择六"))
                ) {
            beforeReturn(listener.CMDSelectItem(5), dataBean);
        } else if ((dataBean.text.contains("第七个"))
                || (dataBean.text.contains("选择七"))
                ) {
            beforeReturn(listener.CMDSelectItem(6), dataBean);
        } else if ((dataBean.text.contains("第八个"))
                || (dataBean.text.contains("选择八"))
                ) {
            beforeReturn(listener.CMDSelectItem(7), dataBean);
        } else if ((dataBean.text.contains("第九个"))
                || (dataBean.text.contains("选择九"))
                ) {
            beforeReturn(listener.CMDSelectItem(8), dataBean);
        } else if ((dataBean.text.contains("第十个"))
                || (dataBean.text.contains("选择十"))
                ) {
            beforeReturn(listener.CMDSelectItem(9), dataBean);
        } else if (dataBean.text.contains("下一页")) {
            beforeReturn(listener.CMDNextPage(), dataBean);
        } else if (dataBean.text.contains("上一页")) {
            beforeReturn(listener.CMDPrePage(), dataBean);
        } else if (dataBean.text.contains("导航到") != dataBean.text.equals("导航到")) {
            beforeReturn(listener.CMDNavigationTo(dataBean.text.replace("导航到", "")), dataBean);
        } else if ((dataBean.text.contains("停止导航")) || (dataBean.text.contains("退出导航"))) {
            beforeReturn(listener.CMDStopNavigation(), dataBean);
        } else if (dataBean.text.contains("查看全程")) {
            beforeReturn(listener.CMDShowWholeLine(), dataBean);
        } else if (dataBean.text.contains("继续导航")) {
            beforeReturn(listener.CMDContinueNavigation(), dataBean);
        } else if (dataBean.text.contains("重新规划")) {
            beforeReturn(listener.CMDReplan(), dataBean);
        } else if (dataBean.text.contains("路况播报")) {
            beforeReturn(listener.CMDPlayTraffic(), dataBean);
        } else if ((dataBean.text.contains("关闭音乐"))
                || ((dataBean.text.contains("停止音乐")) || ((dataBean.text.contains("停止播放")))) || (dataBean.text.contains("暂停"))
                ) {
            // "暂停" matches anywhere in the text, so any sentence containing it stops music even if
            // it does not mention music.
            beforeReturn(listener.CMDStopMusic(), dataBean);
        } else if ((dataBean.text.contains("下一首"))
                || ((dataBean.text.contains("下一曲")))) {
            beforeReturn(listener.CMDNextSong(), dataBean);
        } else if ((dataBean.text.contains("上一首"))
                || ((dataBean.text.contains("上一曲")))) {
            beforeReturn(listener.CMDPreSong(), dataBean);
        }
        else if ((dataBean.text.endsWith("再见"))
                || ((dataBean.text.endsWith("拜拜")))
                || (dataBean.text.endsWith("不需要"))
                || (dataBean.text.endsWith("你走吧"))
                || (dataBean.text.endsWith("goodbye"))) {
            // These farewell phrases are tested with endsWith, so the phrase must close the
            // sentence. The farewell is sent with an empty answer because this branch runs before
            // any service answer is consulted.
            beforeReturn(listener.CMDGoodBye(""), dataBean);
        } else if (dataBean.text.equals("黑屏")) {
            // From here on, the screen, display mode, zoom, brightness and mirror commands use
            // equals, so any extra word around the phrase prevents a match. "黑屏" and "亮屏" share
            // CMDTurnBlackScreen, passing true and false respectively.
            beforeReturn(listener.CMDTurnBlackScreen(true), dataBean);
        } else if (dataBean.text.equals("亮屏")) {
            beforeReturn(listener.CMDTurnBlackScreen(false), dataBean);
        } else if (dataBean.text.equals("默认模式")) {
            beforeReturn(listener.CMDTurnMixMode(), dataBean);
        } else if (dataBean.text.equals("地图模式")) {
            beforeReturn(listener.CMDTurnMapMode(), dataBean);
        } else if (dataBean.text.equals("数字模式")) {
            beforeReturn(listener.CMDTurnArrowMode(), dataBean);
        } else if (dataBean.text.equals("放大")
                || dataBean.text.equals("放大地图")) {
            beforeReturn(listener.CMDZoomInMap(), dataBean);
        } else if (dataBean.text.equals("缩小")
                || dataBean.text.equals("缩小地图")) {
            beforeReturn(listener.CMDZoomOutMap(), dataBean);
        } else if (dataBean.text.equals("白天模式")) {
            beforeReturn(listener.CMDDayMode(), dataBean);
        } else if (dataBean.text.equals("夜间模式")) {
            beforeReturn(listener.CMDNightMode(), dataBean);
        } else if (dataBean.text.equals("自动模式")) {
            beforeReturn(listener.CMDAutoMode(), dataBean);
        } else if (dataBean.text.equals("强光模式")) {
            beforeReturn(listener.CMDHighlightMode(), dataBean);
        } else if (dataBean.text.equals("镜像")
                || dataBean.text.equals("显示镜像")) {
            beforeReturn(listener.CMDMirror(), dataBean);
        } else if (dataBean.text.equals("关闭镜像")) {
            beforeReturn(listener.CMDCancelMirror(), dataBean);
        } else if (dataBean.text.equals("切换模式")) {
            beforeReturn(listener.CMDSwitchMode(), dataBean);
        }
        else {
            // Reached only when no fixed phrase matched. The service name selects which structured
            // fields are consulted, and a null or empty service skips straight to the unhandled
            // result.
            if (!TextUtils.isEmpty(dataBean.service)) {
                if (dataBean.service.equals("openQA")
                        || dataBean.service.equals("datetime")
                        || dataBean.service.equals("calc")
                        || dataBean.service.equals("faq")
                        || dataBean.service.equals("chat")
                        || dataBean.service.equals("baike")) {
                    if ((dataBean.text.endsWith("再见"))
                            || ((dataBean.text.endsWith("拜拜")))
                            || (dataBean.text.endsWith("不需要"))
                            || (dataBean.text.endsWith("你走吧"))
                            || (dataBean.text.endsWith("goodbye"))) {
                        beforeReturn(listener.CMDGoodBye(!TextUtils.isEmpty(dataBean.answer.text) ? dataBean.answer.text : ""), dataBean);
                        return;
                    }
                    // Only ANSWER operations with a non-empty answer text are passed to CMDAnswer.
                    // Other results from these services continue to the map, telephone and music
                    // checks, which their service names cannot match, so they end as unhandled.
                    if ((dataBean.operation.equals("ANSWER")) && !TextUtils.isEmpty(dataBean.answer.text)) {
                        if ((dataBean.text.contains("上一首"))) {
                            beforeReturn(listener.CMDPreSong(), dataBean);
                            return;
                        }
                        boolean isHandled;
                        // For baike only the first sentence is passed: the answer is split on "。"
                        // and the terminator is added back. So "A。B。" becomes "A。", and an answer
                        // with no "。" is passed whole with "。" appended.
                        if (dataBean.service.equals("baike")) {
                            isHandled = listener.CMDAnswer(dataBean.answer.text.split("。")[0] + "。");
                        } else {
                            isHandled = listener.CMDAnswer(dataBean.answer.text);
                        }
                        beforeReturn(isHandled, dataBean);
                        return;
                    }
                }
                // The end location is tried first and the plain location second. If the end
                // location yields no address or does not match the text, the plain location still
                // gets a chance before the unhandled result.
                if (dataBean.service.equals("map")) {
                    if ((dataBean.operation.equals("ROUTE")
                            || dataBean.operation.equals("POSITION")
                    ) && dataBean.semantic != null && dataBean.semantic.slots != null) {
                        if (dataBean.semantic.slots.endLoc != null && dataBean.semantic.slots.endLoc.type != null) {
                            // The address is built by concatenating province, city, area and then
                            // POI, skipping empty parts and adding no separators. For example,
                            // city "南京市" and POI "新街口" give "南京市新街口".
                            StringBuilder end_loc_address = new StringBuilder("");
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.endLoc.provinceAddr)) {
                                end_loc_address.append(dataBean.semantic.slots.endLoc.provinceAddr);
                            }
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.endLoc.cityAddr)) {
                                end_loc_address.append(dataBean.semantic.slots.endLoc.cityAddr);
                            }
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.endLoc.areaAddr)) {
                                end_loc_address.append(dataBean.semantic.slots.endLoc.areaAddr);
                            }
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.endLoc.poi)) {
                                end_loc_address.append(dataBean.semantic.slots.endLoc.poi);
                            }
                            // Navigation starts only if the built address is non-empty and either
                            // FucUtil.compareLastWordsEqual returns true for the address and the
                            // spoken text, or the text ends with "怎么走" or "怎么去".
                            if (!TextUtils.isEmpty(end_loc_address.toString())
                                    && (FucUtil.compareLastWordsEqual(end_loc_address.toString().trim(), dataBean.text.trim())
                                    || dataBean.text.endsWith("怎么走") || dataBean.text.endsWith("怎么去"))) {
                                beforeReturn(listener.CMDNavigationTo(end_loc_address.toString().trim()), dataBean);
                                return;
                            }
                        }
                        if (dataBean.semantic.slots.location != null && dataBean.semantic.slots.location.type != null) {
                            StringBuilder location_address = new StringBuilder("");
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.location.provinceAddr)) {
                                location_address.append(dataBean.semantic.slots.location.provinceAddr);
                            }
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.location.cityAddr)) {
                                location_address.append(dataBean.semantic.slots.location.cityAddr);
                            }
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.location.areaAddr)) {
                                location_address.append(dataBean.semantic.slots.location.areaAddr);
                            }
                            // A POI equal to "CURRENT_POI" is left out of the address, so that
                            // literal never reaches CMDNavigationTo; the province, city and area
                            // parts may still form an address.
                            if (!TextUtils.isEmpty(dataBean.semantic.slots.location.poi) && !dataBean.semantic.slots.location.poi.equals("CURRENT_POI")) {
                                location_address.append(dataBean.semantic.slots.location.poi);
                            }
                            // Beyond the endings accepted for the end location, this check also
                            // accepts "在哪" and "在什么地方", so a question such as "X在哪" starts
                            // navigation to X.
                            if (!TextUtils.isEmpty(location_address.toString())
                                    && (FucUtil.compareLastWordsEqual(location_address.toString().trim(), dataBean.text.trim())
                                    || dataBean.text.endsWith("怎么走") || dataBean.text.endsWith("怎么去")
                                    || dataBean.text.endsWith("在哪") || dataBean.text.endsWith("在什么地方"))) {
                                beforeReturn(listener.CMDNavigationTo(location_address.toString().trim()), dataBean);
                                return;
                            }
                        }
                    }
                }
                // The operation is matched with contains, so any operation name that includes
                // "CALL" qualifies. A number in the code slot takes priority over a contact name.
                if (dataBean.service.equals("telephone") && dataBean.operation.contains("CALL")
                        && dataBean.semantic != null && dataBean.semantic.slots != null) {
                    if (!TextUtils.isEmpty(dataBean.semantic.slots.code)) {
                        beforeReturn(listener.CMDCallPhoneNumber(dataBean.semantic.slots.code), dataBean);
                        return;
                    }
                    // If both code and name are empty, the result falls through to the music
                    // check, which the telephone service cannot match, and ends as unhandled.
                    if (!TextUtils.isEmpty(dataBean.semantic.slots.name)) {
                        beforeReturn(listener.CMDCallPhone(dataBean.semantic.slots.name), dataBean);
                        return;
                    }
                }
                // A music-service result always counts as a command. A named song is requested
                // when the song slot is non-empty; otherwise CMDStartMusic receives an empty
                // string.
                if (dataBean.service.equals("music")) {
                    if (dataBean.semantic != null && dataBean.semantic.slots != null && !TextUtils.isEmpty(dataBean.semantic.slots.song)) {
                        beforeReturn(listener.CMDStartMusic(dataBean.semantic.slots.song), dataBean);
                        return;
                    }
                    beforeReturn(listener.CMDStartMusic(""), dataBean);
                    return;
                }
            }
            // Every result not returned above ends here as unhandled, including one whose service
            // is null or empty.
            beforeReturn(false, dataBean);
        }

    }

    /**
     * Every path through handlerResult ends here exactly once. Only a false result is forwarded to
     * CMDDoNothing, with the raw recognized text.
     */
    private static void beforeReturn(boolean isHandled, ReturnDataBean dataBean) {
        if (isHandled) {
            Log.d(TAG, "isHandled");
        } else {
            Log.d(TAG, "DoNothing");
            // The full recognized text is passed, not any answer or slot value, so the listener
            // receives exactly what recognition produced.
            listener.CMDDoNothing(dataBean.text);
        }
    }


    //音量设为最大
    public static void setMaxVolume(Context context) {
        // Only the music stream is changed; other streams such as ring or alarm keep their levels.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Using getStreamMaxVolume rather than a fixed number keeps the value within this device's
        // range. Flags of 0 request no volume panel and no feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
    }
}
