/*
 * Serializable top-level parse result. Its strings default to empty, and its nested semantic,
 * webPage, answer, error and data parts stay null until assigned. moreResults nests further
 * results of the same type.
 */
package com.brivito.hud.bean;

import java.io.Serializable;

public class ReturnDataBean implements Serializable {
    public String rc = "";// 0表示正常。 非0都为错误
    public String text = "";//表示本地语法识别引擎解析出的文字接口
    public String history = "";
    public String service = "";
    public String operation = "";
    public String tips = "";

    public SemanticBean semantic;
    public WebPageBean webPage;
    public AnswerBean answer;
    public ErrorBean error;
    public DataBean data;
    public ReturnDataBean[] moreResults;
}
