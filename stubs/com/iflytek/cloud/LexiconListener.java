/*
 * Stand-in for iFlytek's com.iflytek.cloud.LexiconListener (SDK not served).
 */
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
