/*
 * Creates the qmdlog table of the download history database the first time it is opened and then
 * shows a short notice. Version upgrades only write a log line, so a newer version number leaves
 * the existing table unchanged.
 */
package com.weltezo.junzi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class QMDSQLiteHelper extends SQLiteOpenHelper {
    Context mContext;

    public QMDSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
        // Kept so onCreate can show its Toast.
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Columns match what DownloadDAO reads and writes: autoincrement id, title, path and file
        // size.
        String sql = "create table qmdlog(id integer primary key autoincrement, title text, path text, filesize integer)";
        sqLiteDatabase.execSQL(sql);
        Log.i("data","数据库初始化成功");
        Toast.makeText(mContext,"下载数据初始化成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.i("data","数据库升级？！");
    }

}
