/*
 * Stand-in for AMap's com.amap.api.navi.model.NaviInfo (SDK not served): one guidance update.
 */
package com.amap.api.navi.model;

public class NaviInfo {
    private final int iconType;
    private final int curStepRetainDistance;
    private final String nextRoadName;
    private final int pathRetainDistance;
    private final int pathRetainTime;

    public NaviInfo(int iconType, int curStepRetainDistance, String nextRoadName, int pathRetainDistance, int pathRetainTime) {
        this.iconType = iconType;
        this.curStepRetainDistance = curStepRetainDistance;
        this.nextRoadName = nextRoadName;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    /**
     * 下一个动作，ConstUtil.strActions 的下标（2 左转，3 右转，9 直行，15 到达目的地……）
     */
    public int getIconType() {
        return iconType;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
