/*
 * Semantic part of a ReturnDataBean: normal and no-data prompts, each with a Tts variant, plus
 * slots.
 */
package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 语义
 */
public class SemanticBean implements Serializable {
    public String normalPrompt = "";
    public String normalPromptTts = "";
    public String noDataPrompt = "";
    public String noDataPromptTts = "";

    public SlotsBean slots;

}
