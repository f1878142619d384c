/*
 * Stand-in for iFlytek's com.iflytek.cloud.WakeuperResult (SDK not served): the wake result JSON.
 */
package com.iflytek.cloud;

public class WakeuperResult {
    private final String resultString;

    WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
