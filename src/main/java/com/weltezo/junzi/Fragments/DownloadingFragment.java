/*
 * Shows the entries in QMDownloadTask.downloadInfos as text rows of title, then bytes received
 * over total size. The list is copied into strings only when the view is created. Progress made
 * later shows up only after the view is built again.
 */
package com.weltezo.junzi.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltezo.junzi.Entity.DownloadInfo;
import com.weltezo.junzi.Utils.QMDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The active downloads: title, and progress of size.
 */
public class DownloadingFragment extends Fragment {
    Context mContext;

    public DownloadingFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> items = new ArrayList<>();
        for (DownloadInfo info : QMDownloadTask.downloadInfos) {
            // A record with nothing received yet and 1024 bytes in total reads "active.mp3\n0 B /
            // 1.02 kB".
            items.add(info.getTitle() + "\n" + Formatter.formatFileSize(mContext, info.getCurrentProgress())
                    + " / " + Formatter.formatFileSize(mContext, info.getFileSize()));
        }
        ListView listView = new ListView(mContext);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
        return listView;
    }
}
