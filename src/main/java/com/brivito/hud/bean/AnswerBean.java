package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 回答
 */
public class AnswerBean implements Serializable {

    /**
     * type : text
     * text : 军训结束后，会发放军训证书。
     * imgUrl :
     * imgDesc :
     * url :
     * urlDesc :
     */

    public String type = "";
    /**
     * Like type, these fields start as empty strings, so unset values read as empty rather than
     * null.
     */
    public String text = "";
    public String imgUrl = "";
    public String imgDesc = "";
    public String url = "";
    public String urlDesc = "";
}
