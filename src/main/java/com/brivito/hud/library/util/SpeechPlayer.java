/*
 * Plays short prompt sounds from the app's assets through one MediaPlayer at a time, reached
 * through a shared static instance. Each play call first stops and releases the previous player,
 * then builds, prepares and starts a new one. The optional listener is told when a sound finishes,
 * but only while isNeedFinishCallBack is true; some play methods set this flag and the rest leave
 * it unchanged.
 */
package com.brivito.hud.library.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import java.io.IOException;

public class SpeechPlayer {

    public static SpeechPlayer speechPlayer;
    private Context mContext;
    private MediaPlayer mediaPlayer;
    private PlayListener playListener;
    /**
     * The flag persists across calls: after playStartreg sets it, later plays such as playCancel
     * still report completion until playSpeechError or playSpeechSuccess clears it.
     */
    private boolean isNeedFinishCallBack = false;

    public SpeechPlayer(Context context) {
        mContext = context;
    }

    public static SpeechPlayer getInstance(Context context) {
        if (speechPlayer == null) {
            speechPlayer = new SpeechPlayer(context);
        }
        return speechPlayer;
    }

    public void setListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void playSpeech(String filePath) {
        stopPlay();
        mediaPlayer = new MediaPlayer();
        final AssetManager assetManager = mContext.getAssets();
        try {
            // openFd takes a path relative to the assets folder, such as sound/cancel.mp3, and
            // throws IOException if the file is absent; the catch below only logs that.
            final AssetFileDescriptor fd = assetManager.openFd(filePath);
            try {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                if(fd != null){
                    // MediaPlayer allows the descriptor to be closed as soon as setDataSource
                    // returns, or fails.
                    fd.close();
                }
            }

            // Playback is started by this listener, not by the code after prepare().
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // The completion listener is installed only if setListener was called before this
            // play, so a listener set while a sound is playing is not notified about that sound.
            if (playListener != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isNeedFinishCallBack) {
                            playListener.onPlayFinish();
                        }
                    }
                });
            }

            // Synchronous: it blocks the calling thread until the asset is ready.
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放取消音
     */
    public void playCancel(){
        playSpeech("sound/cancel.mp3");
    }
    /**
     * 播放结束音
     */
    public void playEndreg(){
        playSpeech("sound/endreg.mp3");
    }

    /**
     * 播放开始音，播放完成后回调监听
     */
    public void playStartreg(){
        isNeedFinishCallBack = true;
        playSpeech("sound/voice_prompt.wav");
    }



    /************************语音播报**********************************/

    /**
     * 播放语音结束音
     */
    public void playSpeechEnd(){
        playSpeech("sound/speech_end.mp3");
    }

    /**
     * 播放语音取消音
     */
    public void playSpeechCancel(){
        playSpeech("sound/speech_cancel.mp3");
    }

    /**
     * 播放语音错误音
     */
    public void playSpeechError(){
        isNeedFinishCallBack = false;
        playSpeech("sound/speech_error.mp3");
    }

    /**
     * 播放语音开始音
     */
    public void playSpeechStart(){
        playSpeech("sound/voice_prompt.wav");
    }


    /**
     * 播放语音成功音
     */
    public void playSpeechSuccess() {
        isNeedFinishCallBack = false;
        playSpeech("sound/voice_closing.wav");
    }


    /**
     * 停止播放
     */
    public void stopPlay() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                // Sleeps 50 ms on the calling thread before release, so whenever a player exists,
                // every playSpeech call is delayed by this amount.
                SystemClock.sleep(50);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            // 停止或释放失败时忽略，但播放器仍要释放
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public interface PlayListener {
        public void onPlayFinish();
    }

}
