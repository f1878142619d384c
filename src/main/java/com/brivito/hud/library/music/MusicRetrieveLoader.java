/*
 * Loader that reads id, title and file path from the external audio table into TrackInfoBean
 * objects. loadInBackground runs the query with the selection, arguments and sort order given to
 * the constructor. deliverResult keeps the list and passes it on only while the loader is started.
 * onStartLoading hands back a kept list or forces a load, and onReset cancels and drops the list
 * so the next start queries again.
 */
package com.brivito.hud.library.music;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brivito.hud.library.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台读取媒体库里的本地歌曲: queries the external audio table with the caller's selection,
 * arguments and sort order, and keeps the result until the loader is reset.
 */
public class MusicRetrieveLoader extends AsyncTaskLoader<List<TrackInfoBean>> {
    private static final String TAG = MusicRetrieveLoader.class.getName();
    /**
     * The order matters: loadInBackground reads columns 0, 1 and 2 by position as id, title and
     * path.
     */
    private static final String[] PROJECTION = new String[]{MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};

    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;
    private List<TrackInfoBean> mTracks;

    public MusicRetrieveLoader(Context context, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    @Override
    public List<TrackInfoBean> loadInBackground() {
        List<TrackInfoBean> tracks = new ArrayList<TrackInfoBean>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, mSelection, mSelectionArgs, mSortOrder);
        // A null cursor from the resolver yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tracks.add(new TrackInfoBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
            // The cursor is closed once every row has been copied out.
            cursor.close();
        }
        Log.d(TAG, "loadInBackground:" + tracks.size());
        return tracks;
    }

    @Override
    public void deliverResult(List<TrackInfoBean> tracks) {
        mTracks = tracks;
        // While the loader is stopped the list is only kept, and onStartLoading delivers it on the
        // next start.
        if (isStarted()) {
            super.deliverResult(tracks);
        }
    }

    @Override
    protected void onStartLoading() {
        // A kept result is handed over again at once; the store is read only the first time.
        if (mTracks != null) {
            deliverResult(mTracks);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels an unfinished background load.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mTracks = null;
    }
}
