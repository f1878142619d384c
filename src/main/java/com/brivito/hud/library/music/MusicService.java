/*
 * Music player for a play list handed over through the local binder. setCurrentPlayList fills
 * mPlayList and resets mPlayIndex. onStartCommand maps each action to resume, pause or
 * play(index), and onCompletion plays the next track, so playback loops over the list. The play
 * state lives in the static MusicConst.mState, which this class writes and getCurrentPlayInfo
 * reports. The MediaPlayer is created in onCreate and released in onDestroy.
 */
package com.brivito.hud.library.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.brivito.hud.library.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐播放服务: plays the play list's files with MediaPlayer. HomeActivity binds it to hand
 * over the list and sends the PLAY / PAUSE / NEXT / PREVIOUS actions with startService.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = MusicService.class.getName();

    /**
     * The action strings compared in onStartCommand; an intent whose action matches none of them
     * is ignored.
     */
    public static final String ACTION_PLAY = "com.justenjoy.action.PLAY";
    public static final String ACTION_PAUSE = "com.justenjoy.action.PAUSE";
    public static final String ACTION_NEXT = "com.justenjoy.action.NEXT";
    public static final String ACTION_PREVIOUS = "com.justenjoy.action.PREVIOUS";

    private final IBinder mBinder = new MusicPlaybackLocalBinder();
    private final List<TrackInfoBean> mPlayList = new ArrayList<TrackInfoBean>();
    /**
     * Kept in range by play's wrap; it is reset to 0 when a new list is set.
     */
    private int mPlayIndex = 0;
    private MediaPlayer mMediaPlayer;

    public class MusicPlaybackLocalBinder extends Binder {
        /**
         * The current track's id and title (when there is a play list) and MusicConst.mState.
         */
        public Bundle getCurrentPlayInfo() {
            Bundle bundle = new Bundle();
            // With an empty list the index 0 is not below the size 0, so only the state is put in
            // the bundle.
            if (mPlayIndex < mPlayList.size()) {
                bundle.putLong("id", mPlayList.get(mPlayIndex).getId());
                bundle.putString("title", mPlayList.get(mPlayIndex).getTitle());
            }
            bundle.putInt("state", MusicConst.mState);
            return bundle;
        }

        /**
         * Replaces the play list with a copy of the given one; the first track is next to play.
         */
        public void setCurrentPlayList(List<TrackInfoBean> list) {
            mPlayList.clear();
            // addAll copies the entries into the service's own list, so later changes to the
            // caller's list do not affect playback.
            mPlayList.addAll(list);
            mPlayIndex = 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as having no action and does nothing.
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand:" + action);
        if (ACTION_PLAY.equals(action)) {
            if (intent.getBooleanExtra("click_item_in_list", false)) {
                // An unknown or missing id (default -1) makes indexOf return mPlayIndex, so the
                // current track restarts from the beginning.
                play(indexOf(intent.getLongExtra("request_play_id", -1)));
            } else if (MusicConst.mState == MusicConst.STATE_PAUSED) {
                // A paused track resumes with start() and no reset, keeping its position.
                mMediaPlayer.start();
                MusicConst.mState = MusicConst.STATE_PLAYING;
            } else if (MusicConst.mState != MusicConst.STATE_PLAYING) {
                // Reached only when stopped; PLAY while already playing does nothing.
                play(mPlayIndex);
            }
        } else if (ACTION_PAUSE.equals(action)) {
            if (MusicConst.mState == MusicConst.STATE_PLAYING) {
                mMediaPlayer.pause();
                MusicConst.mState = MusicConst.STATE_PAUSED;
            }
        } else if (ACTION_NEXT.equals(action)) {
            // Past the last track, play wraps to the first.
            play(mPlayIndex + 1);
        } else if (ACTION_PREVIOUS.equals(action)) {
            play(mPlayIndex - 1);
        }
        // The system does not restart the service on its own after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * Linear search by media-store id, falling back to the current index when no entry matches.
     */
    private int indexOf(long id) {
        for (int i = 0; i < mPlayList.size(); i++) {
            if (mPlayList.get(i).getId() == id) {
                return i;
            }
        }
        return mPlayIndex;
    }

    /**
     * Plays the track at index; past either end it wraps around the list.
     */
    private void play(int index) {
        if (mPlayList.isEmpty()) {
            return;
        }
        // Works for indexes down to -size: with 5 tracks, -1 gives (4)%5 = 4 and 5 gives 10%5 = 0.
        mPlayIndex = (index + mPlayList.size()) % mPlayList.size();
        TrackInfoBean track = mPlayList.get(mPlayIndex);
        try {
            // reset returns the player to the idle state, where setDataSource is accepted even if
            // a track was playing.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(track.getData());
            // prepare is synchronous, so the file is opened on the calling thread before start.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            MusicConst.mState = MusicConst.STATE_PLAYING;
            Log.d(TAG, "play:" + track.getTitle());
        } catch (IOException e) {
            Log.e(TAG, "play:" + track.getData() + " " + e);
            // Only IOException is caught; the state becomes stopped and mPlayIndex stays on the
            // failed track.
            MusicConst.mState = MusicConst.STATE_STOPPED;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each finished track starts the next, wrapping from the last to the first.
        play(mPlayIndex + 1);
    }

    @Override
    public void onDestroy() {
        mMediaPlayer.release();
        // The state is reset so MusicConst does not report playing after the service is gone.
        MusicConst.mState = MusicConst.STATE_STOPPED;
        super.onDestroy();
    }
}
