/*
 * Stand-in for iFlytek's com.iflytek.cloud.VoiceWakeuper (SDK not served): the wake-word engine.
 * It keeps the listening session; what the microphone would hear is handed in through SpeechHost.
 */
package com.iflytek.cloud;

import android.content.Context;

public class VoiceWakeuper {
    private static VoiceWakeuper wakeuper;

    private final Session session = new Session();
    private WakeuperListener listener;
    // keep_alive 为 "1" 时唤醒后继续听，否则一次唤醒结束会话
    private boolean keepAlive;

    /**
     * 唤醒引擎只有一个：已有时返回它。
     */
    public static VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        Session.reportInit(listener);
        return wakeuper;
    }

    /**
     * createWakeuper 创建的那一个，destroy 之后为 null。
     */
    public static VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    public boolean setParameter(String key, String value) {
        if ("keep_alive".equals(key)) {
            keepAlive = "1".equals(value);
        } else if (SpeechConstant.PARAMS.equals(key) && value == null) {
            keepAlive = false;
        }
        return true;
    }

    public int startListening(WakeuperListener listener) {
        this.listener = listener;
        session.start();
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return session.isRunning();
    }

    public void stopListening() {
        session.end();
    }

    public void cancel() {
        session.end();
    }

    public boolean destroy() {
        session.end();
        wakeuper = null;
        return true;
    }

    boolean deliverResult(final String resultJson) {
        // Only onResult is ever called. Unlike the real engine, which reports volume while it
        // listens, this stub never calls onBeginOfSpeech, onVolumeChanged, onError or onEvent.
        return session.deliver(new Runnable() {
            @Override
            public void run() {
                if (!keepAlive) {
                    session.end();
                }
                listener.onResult(new WakeuperResult(resultJson));
            }
        });
    }
}
