/*
 * Part of the stand-in for iFlytek's com.iflytek.cloud speech SDK (not served): the one entry
 * through which the run (tests, the start) hands in what the microphone and the cloud would
 * produce. Each call returns whether a running session took it; with none running it is dropped.
 * The engines answer their listeners on the main thread afterwards.
 */
package com.iflytek.cloud;

public class SpeechHost {

    /**
     * 唤醒结果 JSON（如 {"sst":"wakeup","id":0}）交给正在听的唤醒引擎。
     */
    public static boolean wake(String resultJson) {
        VoiceWakeuper wakeuper = VoiceWakeuper.getWakeuper();
        return wakeuper != null && wakeuper.deliverResult(resultJson);
    }

    /**
     * 一句话：说话开始、说话结束和云端的理解结果 JSON，交给正在理解的引擎。
     */
    public static boolean understand(String resultJson) {
        SpeechUnderstander understander = SpeechUnderstander.understander;
        return understander != null && understander.deliverResult(resultJson);
    }

    /**
     * 录音或云端出错，错误码交给正在理解的引擎。
     */
    public static boolean understandError(int errorCode) {
        SpeechUnderstander understander = SpeechUnderstander.understander;
        return understander != null && understander.deliverError(errorCode);
    }

    /**
     * 引擎忙（如麦克风被别的应用占着）：此后开始理解都不开会话，只回 errorCode；交回 ErrorCode.SUCCESS 恢复。
     */
    public static void understandStartError(int errorCode) {
        SpeechUnderstander.startError = errorCode;
    }
}
