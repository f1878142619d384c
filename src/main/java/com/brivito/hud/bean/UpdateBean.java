package com.brivito.hud.bean;

/**
 * Function: 升级
 */
public class UpdateBean {

    /**
     * versionStr : 1.0.0
     * description : 1.各种Bug修复;2.界面修改;3.深入优化;4.更多功能;5.不踩坑
     * force : true
     */

    public String versionStr = "";
    public String description = "";
    /**
     * force starts as false, so an unset value means the update is not forced.
     */
    public boolean force = false;
}
