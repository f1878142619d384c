/*
 * Callback pair for losing and regaining the network connection.
 */
package com.brivito.hud.listener;

/**
 * NetStateReceiver 报告网络断开和连上
 */
public interface NetStateListener {
    void connectFailed();

    void connectSuccess();
}
