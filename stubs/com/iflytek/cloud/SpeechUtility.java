/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechUtility (SDK not served): the SDK's start-up
 * with the app id; this stand-in needs no login to its cloud.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
