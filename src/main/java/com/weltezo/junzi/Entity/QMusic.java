/*
 * Holds one song's details as plain mutable fields with underscore-named accessors. List rows show
 * name, singer_name and album. The song sheet also shows time_public and file_size, and builds the
 * file URL and saved file name from media_mid and the singer and song names.
 */
package com.weltezo.junzi.Entity;

public class QMusic {
    private int id;
    private String name;
    private String mid;
    private String time_public;
    private String title;
    private String media_mid;
    /**
     * A byte count held as an int; the sheet formats it with Formatter.formatFileSize for display.
     */
    private int file_size;
    private String singer_name;
    private String album;
    private String album_mid;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTime_public() {
        return time_public;
    }

    public void setTime_public(String time_public) {
        this.time_public = time_public;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The sheet places this value between the quality code and the file extension to form the
     * requested file name.
     */
    public String getMedia_mid() {
        return media_mid;
    }

    public void setMedia_mid(String media_mid) {
        this.media_mid = media_mid;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }
}
