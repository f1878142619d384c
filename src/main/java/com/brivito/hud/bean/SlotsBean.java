package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 插槽
 */
public class SlotsBean implements Serializable {
    /**
     * type : location
     * name : start
     * code : 0
     */

    public String type = "";
    public String name = "";
    public String code = "";
    public LocationBean location;
    public String song = "";// demo预留字段
    /**
     * startLoc and endLoc, like location, stay null unless assigned; the string fields default to
     * empty.
     */
    public LocationBean startLoc;
    public LocationBean endLoc;
}
