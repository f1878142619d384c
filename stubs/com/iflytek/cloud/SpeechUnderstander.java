/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechUnderstander (SDK not served): speech
 * understanding in the cloud. It keeps the session; what the microphone and the cloud would
 * produce is handed in through SpeechHost.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUnderstander {
    // 最近创建、未销毁的那一个，SpeechHost 把结果交给它
    static SpeechUnderstander understander;
    // 引擎忙时每次开始都回这个错误码（SpeechHost.understandStartError），SUCCESS 时照常开始
    static int startError = ErrorCode.SUCCESS;

    private final Session session = new Session();
    private SpeechUnderstanderListener listener;

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        understander = new SpeechUnderstander();
        Session.reportInit(listener);
        return understander;
    }

    /**
     * 参数只对真实录音与云端有意义，这里照收。
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startUnderstanding(SpeechUnderstanderListener listener) {
        if (startError != ErrorCode.SUCCESS) {
            return startError;
        }
        this.listener = listener;
        session.start();
        return ErrorCode.SUCCESS;
    }

    /**
     * 从开始到结果、错误、停止或取消为止为 true。
     */
    public boolean isUnderstanding() {
        return session.isRunning();
    }

    public void stopUnderstanding() {
        session.end();
    }

    public void cancel() {
        session.end();
    }

    public boolean destroy() {
        session.end();
        if (understander == this) {
            understander = null;
        }
        return true;
    }

    /**
     * 说话开始、说话结束，会话结束后交出结果。
     */
    boolean deliverResult(final String resultJson) {
        // onBeginOfSpeech, onEndOfSpeech and onResult all fire together in one main-thread step,
        // and onVolumeChanged and onEvent are never called. The real SDK reports speech start,
        // volume and speech end while it is still recording.
        return session.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                session.end();
                listener.onResult(new UnderstanderResult(resultJson));
            }
        });
    }

    boolean deliverError(final int errorCode) {
        return session.deliver(new Runnable() {
            @Override
            public void run() {
                session.end();
                listener.onError(new SpeechError(errorCode));
            }
        });
    }
}
