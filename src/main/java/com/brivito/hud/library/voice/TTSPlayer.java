/*
 * Speaks text through a cloud speech synthesizer set up from stored preferences, one utterance at
 * a time. playText creates the engine on first use, applies the digit reading mode, and starts
 * speech only while isfinish shows the player idle. The synthesizer callbacks onSpeakBegin and
 * onCompleted update that flag and pass begin and completion on to the registered RobotListener.
 * stopSpeaking, destroy and startSpeaking reset the flag to idle, so callers can speak again
 * without waiting for a completion callback.
 */
package com.brivito.hud.library.voice;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.voice.listener.RobotListener;

public class TTSPlayer implements SynthesizerListener, InitListener {
    private static final String TAG = TTSPlayer.class.getName();

    private Context mContext;

    public static TTSPlayer instance;

    // 语音合成对象
    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * True when idle. A started text and onSpeakBegin clear it. onCompleted, stopSpeaking,
     * startSpeaking and destroy set it again. While false, playText drops new text instead of
     * queuing it.
     */
    private boolean isfinish = true;

    private RobotListener robotListener;

    public TTSPlayer(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Lazily created shared player; the context from the first call is kept and contexts passed
     * later are ignored.
     */
    public static TTSPlayer getInstance(Context mContext) {
        if (instance == null) {
            instance = new TTSPlayer(mContext);
        }
        return instance;
    }

    /**
     * Voice, speed, volume, pitch and stream type are read from preferences only here, so changed
     * preferences reach the engine only after destroy() and a later playText have created a new
     * synthesizer.
     */
    public void init() {
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, this);

        // 设置合成
        mSpeechSynthesizer.setParameter("engine_type",
                "cloud");
        // 设置发音人
        mSpeechSynthesizer.setParameter("voice_name", SharedPreferencesUtil.getInstance(mContext).getTtsVoicer());
        // 设置语速
        mSpeechSynthesizer.setParameter("speed",
                SharedPreferencesUtil.getInstance(mContext).getTtsSpeed());
        // 设置音量
        mSpeechSynthesizer.setParameter("volume",
                SharedPreferencesUtil.getInstance(mContext).getTtsVolume());
        mSpeechSynthesizer.setParameter("emot",
                "happy");
        mSpeechSynthesizer.setParameter("pitch",
                SharedPreferencesUtil.getInstance(mContext).getTtsPitch());
        // 设置播放器音频流类型
        mSpeechSynthesizer.setParameter("stream_type",
                SharedPreferencesUtil.getInstance(mContext).getStreamPreference());
        // 设置播放合成音频打断音乐播放
        mSpeechSynthesizer.setParameter("request_audio_focus",
                "true");

    }

    /**
     * Does nothing before the synthesizer exists; otherwise writes "rdn=2" for true and "rdn=1"
     * for false into the engine's params. playText calls it before every utterance, so the mode
     * never carries over from an earlier call.
     */
    public void setNumberSingleRead(boolean isNumberSingleRead) {
        if (mSpeechSynthesizer != null) {
            if (isNumberSingleRead) {
                mSpeechSynthesizer.setParameter("params", "rdn=2");
            } else {
                mSpeechSynthesizer.setParameter("params", "rdn=1");
            }
        }
    }

    public void playText(String playText) {
        playText(playText, false);
    }

    public void playTextNumberSingleRead(String playText) {
        playText(playText, true);
    }

    /**
     * Text arriving while speech is in progress is discarded, not delayed. The synthesizer is
     * created on first use if init() was skipped or after destroy().
     */
    public void playText(String playText, boolean isNumberSingleRead) {
        if (mSpeechSynthesizer == null) {
            init();
        }
        setNumberSingleRead(isNumberSingleRead);
        if (isfinish) {
            // Busy from the start on, so text arriving before onSpeakBegin is dropped as well.
            if (mSpeechSynthesizer.startSpeaking(playText, this) == ErrorCode.SUCCESS) {
                isfinish = false;
            }
        }
    }

    /**
     * Starts no speech: it only marks the player idle and reports a completion with a null error,
     * as VoiceRobot.init does right after init().
     */
    public void startSpeaking() {
        isfinish = true;
        if (null != robotListener) {
            robotListener.TTSCompleted(null);
        }
    }

    /**
     * The flag is reset before stopping, so a new playText is accepted without waiting for
     * onCompleted for the interrupted text.
     */
    public void stopSpeaking() {
        isfinish = true;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    public void destroy() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
            mSpeechSynthesizer.destroy();
            mSpeechSynthesizer = null;
        }
        // A destroyed engine reports no completion, so the next engine starts idle.
        isfinish = true;
    }

    @Override
    public void onInit(int code) {

    }

    @Override
    public void onSpeakBegin() {
        isfinish = false;
        if (null != robotListener) {
            robotListener.TTSSpeakBegin();
        }
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int progress, int beginPos, int endPos) {

    }

    /**
     * Runs for both normal and failed endings; the error is passed on as received, so the listener
     * can tell the two apart.
     */
    @Override
    public void onCompleted(SpeechError speechError) {
        isfinish = true;
        if (null != robotListener) {
            robotListener.TTSCompleted(speechError);
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    public void setRobotListener(RobotListener robotListener) {
        this.robotListener = robotListener;
    }
}
