/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechSynthesizer (SDK not served): cloud speech
 * synthesis, here handed to Android's TextToSpeech. Begin and completion are reported when
 * Android's TTS reports the utterance started and done.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final Bundle params = new Bundle();
    private SynthesizerListener listener;
    // 正在说的那一句；停止、说完或被下一句替换后不再报告旧句
    private String utteranceId;
    private int utterances;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // TextToSpeech.SUCCESS 与 ErrorCode.SUCCESS 同为 0
                initListener.onInit(status);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                report(id, false, null);
            }

            @Override
            public void onDone(String id) {
                report(id, true, null);
            }

            @Override
            public void onError(String id) {
                report(id, true, new SpeechError(TextToSpeech.ERROR));
            }
        });
    }

    /**
     * Android 的 TTS 在自己的线程上报告，这里转到主线程。
     */
    private void report(final String id, final boolean done, final SpeechError error) {
        // Only onSpeakBegin and onCompleted ever reach the listener. The real SDK also reports
        // buffering and speaking progress as it goes, but this stub never calls onBufferProgress,
        // onSpeakProgress, onSpeakPaused, onSpeakResumed or onEvent.
        Session.post(new Runnable() {
            @Override
            public void run() {
                if (!id.equals(utteranceId)) {
                    return;
                }
                if (!done) {
                    listener.onSpeakBegin();
                } else {
                    utteranceId = null;
                    listener.onCompleted(error);
                }
            }
        });
    }

    /**
     * 语速、音调（0~100，50 为正常）和音频流交给 Android 的 TTS；发音人等只对云端合成有意义。
     */
    public boolean setParameter(String key, String value) {
        if ("speed".equals(key)) {
            tts.setSpeechRate(Integer.parseInt(value) / 50f);
        } else if ("pitch".equals(key)) {
            tts.setPitch(Integer.parseInt(value) / 50f);
        } else if ("stream_type".equals(key)) {
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, Integer.parseInt(value));
        }
        return true;
    }

    /**
     * 打断正在说的，开始说 text。
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        // 没有文本就不合成，只回错误码
        if (text == null || text.isEmpty()) {
            return TextToSpeech.ERROR;
        }
        this.listener = listener;
        utteranceId = String.valueOf(++utterances);
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
    }

    public void stopSpeaking() {
        utteranceId = null;
        tts.stop();
    }

    public boolean destroy() {
        stopSpeaking();
        tts.shutdown();
        return true;
    }
}
