/*
 * Volume helpers: both public methods call adjustVolume, one with ADJUST_RAISE and one with
 * ADJUST_LOWER.
 */
package com.brivito.hud.library.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 说明: 音量键调节媒体音量（语音播报和音乐都走 STREAM_MUSIC），并显示系统音量条
 */
public class AudioManagerUtil {

    public static void increaseVolume(Context context) {
        adjustVolume(context, AudioManager.ADJUST_RAISE);
    }

    public static void decreaseVolume(Context context) {
        adjustVolume(context, AudioManager.ADJUST_LOWER);
    }

    private static void adjustVolume(Context context, int direction) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each call moves the stream by one step.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }
}
