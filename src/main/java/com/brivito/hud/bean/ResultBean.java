/*
 * One entry of DataBean's result array, with accessory and url empty by default.
 */
package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 结果
 */
public class ResultBean implements Serializable {
    /**
     * accessory :
     * url :
     */

    public String accessory = "";
    public String url = "";
}
