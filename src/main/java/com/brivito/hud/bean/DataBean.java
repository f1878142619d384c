package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 数据
 */
public class DataBean implements Serializable {
    /**
     * header : 查询结果
     * headerTts : 查询结果为
     * result : [{"accessory":"","url":""},{"accessory":"","url":""},{"accessory":"","url":""}]
     */

    public String header = "";
    public String headerTts = "";
    /**
     * Unlike the string fields, result has no default and stays null until assigned.
     */
    public ResultBean[] result;
}
