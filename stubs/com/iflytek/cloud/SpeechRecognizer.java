/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechRecognizer (SDK not served): cloud dictation and
 * its lexicon upload. It keeps the session; the app never starts dictation, so nothing is heard.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private final Session session = new Session();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        Session.reportInit(listener);
        return new SpeechRecognizer();
    }

    /**
     * 参数只对真实录音与云端有意义，这里照收。
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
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
        return true;
    }

    /**
     * 云端收下词表，稍后在主线程回复。
     */
    public int updateLexicon(final String lexiconName, String lexiconContents, final LexiconListener listener) {
        Session.post(new Runnable() {
            @Override
            public void run() {
                listener.onLexiconUpdated(lexiconName, null);
            }
        });
        return ErrorCode.SUCCESS;
    }
}
