package com.brivito.hud.bean;

/**
 * Function: 错误类
 */
public class ErrorBean {

    /**
     * code : 10019
     * message :
     */

    public String code = "";
    /**
     * code is held as a string, so compare it as text, not as a number.
     */
    public String message = "";
}
