/*
 * Runs cloud dictation with the speech SDK's recognizer and maintains its custom vocabularies.
 * init() creates the recognizer, and the SDK then calls onInit, which on success uploads a user
 * word list and the phone's contact names as lexicons. The contact names arrive asynchronously in
 * onContactQueryFinish before they are uploaded. startIat resets the session parameters and starts
 * listening with this object receiving the speech callbacks, which here only log. ret holds the
 * code of the most recent SDK call.
 */
package com.brivito.hud.library.voice;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.voice.listener.RobotListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VoiceIat implements InitListener, RecognizerListener,
        ContactManager.ContactListener, LexiconListener {
    private static final String TAG = VoiceIat.class.getName();

    private Context mContext;

    public static VoiceIat instance;

    // 语音识别对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    private int ret = 0; // 函数调用返回值

    private RobotListener robotListener;

    public VoiceIat(Context mContext) {
        this.mContext = mContext;
    }

    public static VoiceIat getInstance(Context mContext) {
        if (instance == null) {
            instance = new VoiceIat(mContext);
        }
        return instance;
    }

    public void init() {
        mIat = SpeechRecognizer.createRecognizer(mContext, this);
    }

    /**
     * Needs init() first, since mIat is used without a null check; a failed start is only logged.
     */
    public void startIat() {
        setParam();
        ret = mIat.startListening(this);
        if (ret != ErrorCode.SUCCESS) {
            Log.d(TAG, "听写失败,错误码：" + ret);
        } else {
            Log.d(TAG, "开始听写");
        }
    }

    /**
     * Also requires init() to have created mIat.
     */
    public boolean isListening() {
        return mIat.isListening();
    }

    // 结束录音，等待结果
    private void stopIat() {
        if (mIat != null) {
            mIat.stopListening();
            Log.d(TAG, "停止听写");
        }
    }

    // 取消录音，放弃结果
    public void cancelIat() {
        // Does nothing when no recognizer exists.
        if (mIat != null) {
            stopIat();
            mIat.cancel();
            Log.d(TAG, "取消听写");

        }

    }

    // 销毁识别对象
    public void destroy() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    // 上传联系人词表
    private void uploadContact() {
        // The query runs asynchronously; the names come back through onContactQueryFinish, which
        // uploads them.
        ContactManager mgr = ContactManager.createManager(mContext, this);
        mgr.asyncQueryAllContactsName();
    }

    // 上传用户热词
    private void uploadUserWords() {
        // The file is read as UTF-8 and text_encoding is set to match before updateLexicon sends
        // it as the "userword" lexicon; the outcome arrives in onLexiconUpdated.
        String contents = FucUtil.readFile(mContext, "userwords.txt", "utf-8");

        // 指定引擎类型
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("text_encoding", "utf-8");
        ret = mIat.updateLexicon("userword", contents, this);
        if (ret != ErrorCode.SUCCESS) {
            Log.d(TAG, "上传热词失败,错误码：" + ret);
        }
    }

    private void setParam() {

        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "10000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");
    }

    @Override
    public void onInit(int code) {
        Log.d(TAG, "SpeechRecognizer init() code = " + code);
        // On failure only a toast is shown and no lexicons are uploaded; both uploads run only
        // after a successful init.
        if (code != ErrorCode.SUCCESS) {
            AMapToastUtil.show(mContext, "初始化失败，错误码：" + code);
        } else {
            // 初始化成功后上传联系人和用户热词
            uploadContact();
            uploadUserWords();
        }
    }

    @Override
    public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
        // 指定引擎类型
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("text_encoding", "utf-8");
        // Uploaded as the "contact" lexicon; changeFlag is not consulted, so contacts are sent
        // after every successful init.
        ret = mIat.updateLexicon("contact", contactInfos, this);
        if (ret != ErrorCode.SUCCESS) {
            Log.d(TAG, "上传联系人失败：" + ret);
        }

    }

    @Override
    public void onLexiconUpdated(String lexiconId, SpeechError error) {
        // Both the contact and the user-word uploads report here; the success message is the same
        // for either lexiconId.
        if (error != null) {
            Log.d(TAG, error.toString());
        } else {
            Log.d(TAG, "上传联系人词表成功");
        }
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        Log.d(TAG, "当前正在说话，音量大小：" + volume);
        Log.d(TAG, "返回音频数据：" + data.length);
    }

    @Override
    public void onBeginOfSpeech() {
        Log.d(TAG, "开始说话");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "结束说话");
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        Log.d(TAG, "返回结果");
    }

    @Override
    public void onError(SpeechError error) {
        Log.d(TAG, error.getPlainDescription(true));

    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    public void setRobotListener(RobotListener robotListener) {
        this.robotListener = robotListener;
    }
}
