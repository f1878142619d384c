package com.brivito.hud.library.music;

/**
 * 音乐播放状态, MusicService 维护, 首页音乐按钮据此切换 "播放音乐"/"暂停音乐"
 */
public class MusicConst {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_PLAYING = 2;

    /**
     * One of the states above; 2 (STATE_PLAYING) while a track plays.
     */
    public static int mState = STATE_STOPPED;
}
