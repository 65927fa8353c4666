/*
 * Stand-in for the Aliyun short-video demo's MusicFileBean: a music track of the library, by id,
 * with its file (a URL until downloaded, then a local path) and its length in milliseconds.
 */
package com.aliyun.svideo.base.http;

public class MusicFileBean {

    public int id;
    public String title;
    public String artist;
    public String path;
    public int duration;

    public MusicFileBean() {
    }

    public MusicFileBean(String title, String artist, int id, String path) {
        this.title = title;
        this.artist = artist;
        this.id = id;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
