/*
 * Turns a JSON string into a ReturnDataBean with one shared Gson instance, reached through the
 * lazily created getInstance singleton; the raw string is also logged and copied into
 * ConstUtil.json_string.
 */
package com.brivito.hud.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivito.hud.bean.ReturnDataBean;
import com.brivito.hud.library.util.Log;

import java.lang.reflect.Type;

/**
 * Description:将json数据转化成对象
 */
public class JsonParse {
    public static JsonParse instance;

    private Gson gson;

    private static final String TAG = JsonParse.class.getName();

    public static JsonParse getInstance() {
        if (null == instance) {
            instance = new JsonParse();
        }
        return instance;
    }

    public JsonParse() {
        gson = new Gson();
    }

    /**
     * Returns the parsed bean, or null when Gson throws on malformed input; the default bean built
     * first is only a placeholder, replaced in either outcome.
     */
    public ReturnDataBean ParseReturnDataBean(String jsonStr) {
        ConstUtil.json_string = jsonStr;
        Log.d(TAG, jsonStr);
        Type returnDataBeanType = new TypeToken<ReturnDataBean>() {
        }.getType();
        ReturnDataBean result = new ReturnDataBean();
        try {
            result = gson.fromJson(jsonStr, returnDataBeanType);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
