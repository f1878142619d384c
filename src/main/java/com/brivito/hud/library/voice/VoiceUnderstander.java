/*
 * Wraps an iFlytek SpeechUnderstander engine. startUnderstand creates the engine when none exists,
 * reapplies the Mandarin session parameters in setParam, and starts a session with this object as
 * the engine's listener. The engine's volume, speech begin and end, result and error callbacks are
 * relayed to one optional RobotListener, while onEvent is dropped and an init failure is only
 * logged. A start code other than SUCCESS takes the same onError path as a session error. destroy
 * cancels and releases the engine and clears the field, so the next startUnderstand builds a fresh
 * one.
 */
package com.brivito.hud.library.voice;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.voice.listener.RobotListener;

public class VoiceUnderstander implements InitListener,
        SpeechUnderstanderListener {

    private static final String TAG = VoiceUnderstander.class.getName();
    private SpeechUnderstander mSpeechUnderstander;
    private Context mContext;
    /**
     * Holds the code of the most recent startUnderstanding call; it stays 0 until the first start.
     */
    int ret = 0;
    private RobotListener robotListener;

    public static VoiceUnderstander instance;

    public VoiceUnderstander(Context c) {
        this.mContext = c;
    }

    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * Context, so the first caller's Context is the one kept.
     */
    public static VoiceUnderstander getInstance(Context c) {
        if (instance == null) {
            instance = new VoiceUnderstander(c);
        }
        return instance;
    }

    /**
     * startUnderstand runs it when there is no engine, before its first start or after destroy.
     * Whether creation worked is reported later through onInit.
     */
    public void init() {
        mSpeechUnderstander = SpeechUnderstander.createUnderstander(mContext,
                this);
    }

    public void startUnderstand() {
        if (mSpeechUnderstander == null) {
            init();
        }
        // Runs before every start, so each session uses the values set in setParam.
        setParam();
        // A failing start code reaches robotListener as an error, as a failed session would.
        ret = mSpeechUnderstander.startUnderstanding(this);
        if (ret != ErrorCode.SUCCESS) {
            Log.d(TAG, "语义理解失败,错误码:" + ret);
            onError(new SpeechError(ret));
        } else {
            Log.d(TAG, "开始语义理解:" + ret);
        }
    }

    /**
     * Reports false when no engine exists, for example before the first start or after destroy.
     */
    public boolean isUnderstanding() {
        if (mSpeechUnderstander != null) {
            return mSpeechUnderstander.isUnderstanding();
        }
        return false;
    }

    /**
     * Does nothing when no engine exists; the same guard protects cancelUnderstand.
     */
    public void stopUnderstand() {
        if (mSpeechUnderstander != null) {
            mSpeechUnderstander.stopUnderstanding();
            Log.d(TAG, "停止语义理解");
        }
    }

    public void cancelUnderstand() {
        if (mSpeechUnderstander != null) {
            mSpeechUnderstander.cancel();
            Log.d(TAG, "取消语义理解");
        }
    }

    /**
     * Cancels any running session before releasing the engine; the next start creates a new one.
     */
    public void destroy() {
        if (mSpeechUnderstander != null) {
            mSpeechUnderstander.cancel();
            mSpeechUnderstander.destroy();
            mSpeechUnderstander = null;
        }
    }

    @Override
    public void onInit(int code) {
        Log.d(TAG, "speechUnderstanderListener init() code = " + code);
        if (code != ErrorCode.SUCCESS) {
            Log.d(TAG, "初始化失败,错误码：" + code);
        }
    }

    /**
     * 设置语义理解参数
     */
    private void setParam() {
        mSpeechUnderstander.setParameter(SpeechConstant.PARAMS, null);
        mSpeechUnderstander.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mSpeechUnderstander.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechUnderstander.setParameter(SpeechConstant.VAD_BOS, "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechUnderstander.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号
        mSpeechUnderstander.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        if (robotListener != null) {
            robotListener.UnderstandVolumeChanged(volume, data);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        Log.d(TAG, "开始说话");
        if (robotListener != null) {
            robotListener.UnderstandBeginOfSpeech();
        }
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "结束说话");
        if (robotListener != null) {
            robotListener.UnderstandEndOfSpeech();
        }
    }

    @Override
    public void onResult(UnderstanderResult result) {
        Log.d(TAG, "返回结果");
        if (robotListener != null) {
            robotListener.UnderstandResult(result);
        }
    }

    @Override
    public void onError(SpeechError error) {
        // error is dereferenced here, so it must be non-null; the start-failure path in
        // startUnderstand builds one from the return code.
        Log.d(TAG, error.getPlainDescription(true));
        if (robotListener != null) {
            robotListener.UnderstandOnError(error);
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    /**
     * Keeps a single listener and replaces any earlier one; passing null stops all forwarding, and
     * the callbacks above then only log or drop their events.
     */
    public void setRobotListener(RobotListener robotListener) {
        this.robotListener = robotListener;
    }

}
