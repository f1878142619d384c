package com.brivito.hud.host;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Host side: the media store (authority media) with an in-memory audio table answering
 * MediaStore.Audio.Media queries with the caller's projection, selection, arguments and sort
 * order; the media player is told each track file's length.
 */
public class MediaHost extends HostProvider {
    private static MediaHost current;
    private static Object currentApp;

    private final Rows audio = new Rows(Media._ID, Media.TITLE, Media.TITLE_KEY, Media.DATA, Media.SIZE, Media.DURATION);

    /** The provider of this run, registered with the host on first use. */
    public static MediaHost get() {
        if (currentApp != RuntimeEnvironment.getApplication()) {
            currentApp = RuntimeEnvironment.getApplication();
            current = Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
            // background work (the app's loader) runs when it is started, its result comes on the main looper
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
        return current;
    }

    /** Adds an audio file of bytes and ms to the store; returns its path. */
    public String addTrack(String title, long bytes, int ms) {
        String path = "/storage/emulated/0/Music/" + title + ".mp3";
        audio.add(audio.size() + 1, title, MediaStore.Audio.keyFor(title), path, bytes, ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().endsWith("/audio/media")) {
            throw new IllegalArgumentException("not a table of this host: " + uri);
        }
        return audio.query(projection, selection, selectionArgs, sortOrder);
    }
}
