/*
 * Serializable location slot whose string fields all default to empty, so unset values read as ""
 * rather than null. SlotsBean holds one each for location, startLoc and endLoc.
 */
package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 地址类
 */
public class LocationBean implements Serializable {

    /**
     * type:空或"aid"
     */
    public String type = "";

    /**
     * conutry:国家
     */
    public String conutry = "";

    /**
     * province:省
     */
    public String province = "";

    public String provinceAddr = "";

    /**
     * city:城市
     */
    public String city = "";

    public String cityAddr = "";

    /**
     * area:区
     */
    public String area = "";

    public String areaAddr = "";

    /**
     * street:街道
     */
    public String street = "";

    public String strees = "";

    public String region = "";

    /**
     * 一般为地址名字，具体单位，如已知最近收藏地址、搜索的关键词等
     */
    public String poi = "";

    public String city_s = "";

    public String keyword = "";
}
