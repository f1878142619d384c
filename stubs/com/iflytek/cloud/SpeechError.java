/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechError (SDK not served): an error code from the
 * engine or the cloud with its text.
 */
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return "语音服务出错";
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getErrorDescription() + "(错误码:" + errorCode + ")" : getErrorDescription();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
