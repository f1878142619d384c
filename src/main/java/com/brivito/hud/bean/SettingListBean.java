package com.brivito.hud.bean;

/**
 * Function: 设置显示的bean
 */
public class SettingListBean {
    /**
     * 设置的种类
     */
    public String SettingType = "";
    /**
     * 设置的种类的图标id
     */
    public int IconTypeId;

}
