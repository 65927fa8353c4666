package com.aliyun.apsaravideo.music.bean;

/**
 * A track of the music library: its name, singer and file URL.
 */
public class MusicInfo {

    private int id;
    private String name;
    private String singer;
    private String path;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }
}
