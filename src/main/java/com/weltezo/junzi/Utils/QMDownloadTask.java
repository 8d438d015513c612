/*
 * Keeps a process-wide list of at most three active downloads and moves each finished one into the
 * download history database. Entries are matched to Aria download tasks by file path. taskToInfo
 * builds an entry when a task starts and addTask stores it if there is room. getUpdateInfo
 * refreshes a stored entry from its task, and removeTask archives it through DownloadDAO once the
 * task completes.
 */
package com.weltezo.junzi.Utils;

import android.content.Context;
import android.util.Log;

import com.arialyy.aria.core.task.DownloadTask;
import com.weltezo.junzi.Entity.DownloadInfo;
import com.weltezo.junzi.database.DownloadDAO;

import java.util.ArrayList;
import java.util.List;

public class QMDownloadTask {
    /**
     * Shared by every caller and the activities; each entry is identified by its path, so two
     * tasks writing the same file would match the same entries.
     */
    public static List<DownloadInfo> downloadInfos = new ArrayList<>();

    /**
     * The title is the text after the last "/" of the path, e.g. "/sdcard/music/song.mp3" gives
     * "song.mp3"; the status always starts as Downloading.
     */
    public static DownloadInfo taskToInfo(DownloadTask task) {
        DownloadInfo info = new DownloadInfo();
        String[] strs = task.getFilePath().split("/");
        info.setTitle(strs [strs.length-1]);
        info.setSpeed(task.getSpeed());
        info.setFileSize(task.getFileSize());
        info.setPath(task.getFilePath());
        info.setCurrentProgress(task.getCurrentProgress());
        info.setStatus(DownloadInfo.DownloadStatus.Downloading);
        return info;
    }

    /**
     * Returns null when no stored entry has the task's path; otherwise the shared entry itself is
     * changed in place and returned.
     */
    public static DownloadInfo getUpdateInfo(DownloadTask task) {
        DownloadInfo info = getInfo(task);
        if (info==null) {
            return null;
        }
        info.setSpeed(task.getSpeed());
        info.setCurrentProgress(task.getCurrentProgress());
        info.setStatus(DownloadInfo.DownloadStatus.Downloading);
        return info;
    }

    public static boolean addTask(DownloadInfo info) {
        // Holds the cap of three: with three entries stored, the new entry is dropped and false is
        // returned.
        if (downloadInfos.size()<3) {
            downloadInfos.add(info);
            return true;
        } else {
            return false;
        }

    }

    public static void removeTask(DownloadTask task, Context context) {
        for (int i=0;i<downloadInfos.size();i++) {
            if (downloadInfos.get(i).getPath().equals(task.getFilePath())) {
                DownloadDAO dao = new DownloadDAO();
                dao.addInfo(downloadInfos.get(i));
                Log.i("data" ,"添加一条历史下载数据："+downloadInfos.get(i).getTitle());
                // Decrementing i makes the loop recheck the same index, which now holds the next
                // element, so every entry with a matching path is archived and removed.
                downloadInfos.remove(i--);
            }
        }
    }

    public static DownloadInfo getInfo(DownloadTask task) {
        for (int i=0;i<downloadInfos.size();i++){
            if (downloadInfos.get(i).getPath().equals(task.getFilePath())) {
                return  downloadInfos.get(i);
            }
        }
        return null;
    }
}
