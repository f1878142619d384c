/*
 * Stand-in for AMap's com.amap.api.navi.enums.PathPlanningStrategy (SDK not served): route strategy bits.
 */
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
    public static final int AVOID_CONGESTION = 1;   //躲避拥堵
    public static final int AVOID_HIGHWAY = 2;      //不走高速
    public static final int AVOID_COST = 4;         //避免收费
    public static final int PRIORITISE_HIGHWAY = 8; //高速优先
    public static final int MULTIPLE_ROUTES = 16;   //多路径
    public static final int SHORTEST_DISTANCE = 32; //距离最短
}
