/*
 * Reads and writes the history of finished downloads in table qmdlog of downloadlog.db. Each DAO
 * opens the database through its own QMDSQLiteHelper with the application context. Rows are listed
 * newest first, added with bound values and deleted by id.
 */
package com.weltezo.junzi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltezo.junzi.Entity.DownloadInfo;
import com.weltezo.junzi.Utils.QMDApplication;

import java.util.ArrayList;
import java.util.List;

public class DownloadDAO {

    /**
     * Schema version 1; QMDSQLiteHelper creates the table the first time the database file is
     * opened.
     */
    QMDSQLiteHelper helper = new QMDSQLiteHelper(QMDApplication.getContext(),"downloadlog.db", null, 1);
    public DownloadDAO(){

    }

    public List<DownloadInfo> getAll() {
        List<DownloadInfo> infoList = new ArrayList<>();
        DownloadInfo info ;
        SQLiteDatabase db = helper.getReadableDatabase();
        // id is an autoincrement key, so descending id puts the most recently archived downloads
        // first.
        Cursor cursor = db.rawQuery("select * from qmdlog order by id desc",null);
        while(cursor.moveToNext()){
            info = new DownloadInfo();
            info.setId(cursor.getInt(cursor.getColumnIndex("id")));
            info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            info.setPath(cursor.getString(cursor.getColumnIndex("path")));
            info.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
            // Only id, title, path and size are restored; speed, progress and status keep their
            // DownloadInfo defaults.
            infoList.add(info);
        }
        cursor.close();
        return infoList;
    }

    public void addInfo(DownloadInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is left to the database, so the info's own id is ignored here.
        db.execSQL("insert into qmdlog(title, path, filesize) values (?,?,?)",
                new Object[]{info.getTitle(), info.getPath(), info.getFileSize()});
    }

    public void removeInfo(DownloadInfo info) {
        int id = info.getId();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The integer id is put into the SQL text directly; a missing row deletes nothing.
        db.execSQL("delete from qmdlog where id= " + id);
    }
}
