/*
 * Stand-in for iFlytek's com.iflytek.cloud.InitListener (SDK not served).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
