/*
 * Stand-in for iFlytek's com.iflytek.cloud.util.ResourceUtil (SDK not served): builds the path
 * string by which the engines find a resource file.
 */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
