/*
 * Holds one download's state: an id, title, file path, total size, speed, bytes received so far
 * and a status. It is a plain mutable bean. The download lists read its title, size and progress,
 * and Downloading is the only status value it can take.
 */
package com.weltezo.junzi.Entity;

public class DownloadInfo {
    public enum DownloadStatus {Downloading}

    private int id;
    private String title;
    private String path;
    private long fileSize;
    private long speed;
    /**
     * Bytes received so far, shown against fileSize as "received / total" in the active list.
     */
    private long currentProgress;
    private DownloadStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }
}
