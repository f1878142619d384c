package com.brivito.hud.library.music;

/**
 * 本地歌曲: one row of the media store's audio table.
 */
public class TrackInfoBean {
    private long id;
    private String title;
    /**
     * Lower-case title, so Latin titles sort by letter like the pinyin letters of Chinese ones.
     */
    private String titleKey;
    /**
     * Path of the audio file.
     */
    private String data;

    public TrackInfoBean(long id, String title, String data) {
        this.id = id;
        this.title = title;
        this.titleKey = title.toLowerCase();
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getData() {
        return data;
    }
}
