/*
 * Web page part of a ReturnDataBean: header, its Tts text and url.
 */
package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 网页
 */
public class WebPageBean implements Serializable {
    public String header = "";
    public String headerTts = "";
    public String url = "";
}
