/*
 * Coordinates wake-up, spoken understanding and speech output into one assistant loop, and relays
 * their events to a single ControlListener. A wake hit goes to the controller, which may call
 * startUnderstand; that stops wake listening and plays a start prompt whose finish begins
 * understanding. Results and wake hits reach the controller only while the app is in the
 * foreground; otherwise wake listening restarts. Speech output is refused while understanding
 * runs.
 */
package com.brivito.hud.library.voice;

import android.content.Context;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.cloud.WakeuperResult;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.util.SpeechPlayer;
import com.brivito.hud.library.voice.listener.ControlListener;
import com.brivito.hud.library.voice.listener.RobotListener;

public class VoiceRobot implements RobotListener {
    private static final String TAG = VoiceRobot.class.getName();

    private Context mContext;

    public static VoiceRobot instance;

    private ControlListener mControlListener;

    public VoiceRobot(Context mContext) {
        this.mContext = mContext;
    }

    public static VoiceRobot getInstance(Context mContext) {
        if (instance == null) {
            instance = new VoiceRobot(mContext);
        }
        return instance;
    }

    /**
     * Wake listening is started last, after every engine, the prompt listener and the callbacks
     * are in place.
     */
    public void init() {
        TTSPlayer.getInstance(mContext).init();
        TTSPlayer.getInstance(mContext).startSpeaking();
        VoiceAwaker.getInstance(mContext).init();
        VoiceIat.getInstance(mContext).init();
        VoiceUnderstander.getInstance(mContext).init();
        SpeechPlayer.getInstance(mContext).setListener(mPlayListener);
        setRobotCallBack();
        startAwake();
    }


    /**
     * VoiceIat gets no listener here; only the player, the awaker and the understander report to
     * this class.
     */
    public void setRobotCallBack() {
        TTSPlayer.getInstance(mContext).setRobotListener(this);
        VoiceAwaker.getInstance(mContext).setRobotListener(this);
        VoiceUnderstander.getInstance(mContext).setRobotListener(this);
    }

    public void destroy() {
        VoiceAwaker.getInstance(mContext).destroy();
        TTSPlayer.getInstance(mContext).destroy();
        VoiceUnderstander.getInstance(mContext).destroy();
    }

    /**
     * Any understanding in progress is cancelled first; the getCanAwake preference then decides
     * whether wake listening restarts at all.
     */
    public void startAwake() {
        cancelUnderstand();
        if (SharedPreferencesUtil.getInstance(mContext).getCanAwake()) {
            VoiceAwaker.getInstance(mContext).startAwake();
        }
    }

    public void stopAwake() {
        VoiceAwaker.getInstance(mContext).stopAwake();
    }

    public void stopRecording() {
        VoiceUnderstander.getInstance(mContext).cancelUnderstand();
        VoiceAwaker.getInstance(mContext).stopAwake();
    }

    /**
     * Wake listening is stopped first when it is running, so it is not active during the prompt
     * and the understanding that follows.
     */
    public void startUnderstand() {

        if (VoiceAwaker.getInstance(mContext).isListening()) {
            VoiceAwaker.getInstance(mContext).stopAwake();
        }
        // 提示音播放完毕后由 mPlayListener 开始语义理解
        SpeechPlayer.getInstance(mContext).playStartreg();


    }

    public void cancelUnderstand() {
        if (VoiceUnderstander.getInstance(mContext).isUnderstanding()) {
            VoiceUnderstander.getInstance(mContext).cancelUnderstand();
        }
    }

    /**
     * Lets callers signal a wake hit without any audio match: the controller receives "0" as the
     * wake-word id, and the foreground check that AwakeSuccess applies is skipped.
     */
    public void setAwakeSuccess() {
        Log.e(TAG, "设置唤醒成功");
        if (mControlListener != null) {
            mControlListener.AwakeSuccess("0");
        }
    }

    public void sayGoodBye() {
        playText("再见");
    }

    /**
     * TTSPlayer may also drop the text if it is already speaking. Wake listening stays stopped
     * after the speech ends, because TTSCompleted does not restart it.
     */
    public void playText(String text) {
        if (!VoiceUnderstander.getInstance(mContext).isUnderstanding()) {
            if (VoiceAwaker.getInstance(mContext).isListening()) {
                VoiceAwaker.getInstance(mContext).stopAwake();
            }
            TTSPlayer.getInstance(mContext).playText(text);
        }
    }

    public void playTextNumberSingleRead(String text) {
        if (!VoiceUnderstander.getInstance(mContext).isUnderstanding()) {
            if (VoiceAwaker.getInstance(mContext).isListening()) {
                VoiceAwaker.getInstance(mContext).stopAwake();
            }
            TTSPlayer.getInstance(mContext).playTextNumberSingleRead(text);
        }
    }

    public void stopSpeaking() {
        TTSPlayer.getInstance(mContext).stopSpeaking();
    }

    public void setControlListener(ControlListener mControlListener) {
        this.mControlListener = mControlListener;
    }

    public void cancelControlListener() {
        this.mControlListener = null;
    }

    @Override
    public void UnderstandOnError(SpeechError error) {
        Log.e(TAG, "识别错误");
        // The error sound plays even when no controller is registered; wake listening is not
        // restarted here, which leaves that to the controller.
        SpeechPlayer.getInstance(mContext).playSpeechError();

        if (mControlListener != null) {
            mControlListener.UnderstandOnError("");
        }
    }

    @Override
    public void UnderstandEndOfSpeech() {
        Log.e(TAG, "录音结束");
        if (mControlListener != null) {
            mControlListener.UnderstandEndOfSpeech();
        }
    }

    @Override
    public void UnderstandBeginOfSpeech() {
        Log.e(TAG, "开始录音");
        if (mControlListener != null) {
            mControlListener.UnderstandBeginOfSpeech();
        }
    }

    @Override
    public void UnderstandVolumeChanged(int volume, byte[] data) {
        if (mControlListener != null) {
            mControlListener.UnderstandVolumeChanged(volume);
        }
    }

    @Override
    public void UnderstandResult(UnderstanderResult result) {
        Log.e(TAG, "返回识别结果:" + result.getResultString());

        SpeechPlayer.getInstance(mContext).playSpeechSuccess();

        VoiceUnderstander.getInstance(mContext).cancelUnderstand();
        // In the background, or with no controller registered, the result is dropped and the loop
        // goes back to waiting for the wake word.
        if (mControlListener != null && !FucUtil.isApplicationBroughtToBackground(mContext)) {
            mControlListener.UnderstandResult(result);

        } else {
            startAwake();
        }

    }

    @Override
    public void AwakeSuccess(WakeuperResult result, String awakeId) {
        Log.e(TAG, "唤醒成功");

        if (mControlListener != null && !FucUtil.isApplicationBroughtToBackground(mContext)) {
            mControlListener.AwakeSuccess(awakeId);

        } else {
            startAwake();
        }


    }

    /**
     * Package-private and registered with SpeechPlayer in init. Each finished playback that
     * SpeechPlayer reports starts understanding, which is how playStartreg in startUnderstand
     * leads into listening.
     */
    SpeechPlayer.PlayListener mPlayListener = new SpeechPlayer.PlayListener() {
        @Override
        public void onPlayFinish() {
            VoiceUnderstander.getInstance(mContext).startUnderstand();
        }
    };

    @Override
    public void TTSCompleted(SpeechError error) {
        Log.e(TAG, "语音播报结束");

        // The error is not forwarded; the controller only learns that the speech has ended.
        if (mControlListener != null) {
            mControlListener.TTSCompleted("");

        }
    }

    @Override
    public void TTSSpeakBegin() {
        Log.e(TAG, "语音播报开始");
        if (mControlListener != null) {
            mControlListener.TTSSpeakBegin();
        }
    }


}
