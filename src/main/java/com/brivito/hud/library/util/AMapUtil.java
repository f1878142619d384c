package com.brivito.hud.library.util;

import com.amap.api.navi.enums.PathPlanningStrategy;

import java.text.DecimalFormat;

/**
 * 说明: 路线长度、时间和策略的显示文字
 */
public class AMapUtil {

    /**
     * Under 1000 m the metres are shown ("850米"), from 1000 m kilometres with one decimal
     * ("1.2公里", "3公里").
     */
    public static String getLengthString(int length) {
        if (length < 1000) {
            return length + "米";
        }
        return new DecimalFormat("0.#").format(length / 1000.0) + "公里";
    }

    /**
     * Seconds as hours and minutes: 3900 gives "1小时5分钟", 300 gives "5分钟". Less than a minute
     * shows as "1分钟".
     */
    public static String getTime(int second) {
        int hours = second / 3600;
        int minutes = second % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + (minutes > 0 ? minutes + "分钟" : "");
        }
        return Math.max(minutes, 1) + "分钟";
    }

    /**
     * 路线策略的文字, from the PathPlanningStrategy bits of a path; a path without any of them is
     * the recommended one.
     */
    public static String getStrategyString(int strategy) {
        StringBuilder sb = new StringBuilder();
        if ((strategy & PathPlanningStrategy.AVOID_CONGESTION) != 0) {
            sb.append("躲避拥堵 ");
        }
        if ((strategy & PathPlanningStrategy.AVOID_HIGHWAY) != 0) {
            sb.append("不走高速 ");
        }
        if ((strategy & PathPlanningStrategy.AVOID_COST) != 0) {
            sb.append("避免收费 ");
        }
        if ((strategy & PathPlanningStrategy.PRIORITISE_HIGHWAY) != 0) {
            sb.append("高速优先 ");
        }
        if ((strategy & PathPlanningStrategy.SHORTEST_DISTANCE) != 0) {
            sb.append("距离最短 ");
        }
        return sb.length() == 0 ? "推荐路线" : sb.toString().trim();
    }
}
