/*
 * Stand-in for iFlytek's com.iflytek.cloud.UnderstanderResult (SDK not served): the cloud's
 * understanding result JSON.
 */
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String resultString;

    UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
