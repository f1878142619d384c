/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechConstant (SDK not served): the parameter names
 * this app sets (the same names it also writes out as plain strings elsewhere).
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
}
