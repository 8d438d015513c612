/*
 * Lists saved download records from DownloadDAO as two-line text rows: title, then formatted size.
 * showList reloads every record from the DAO and sets a fresh adapter. The long-press handler
 * deletes the pressed record and calls showList again, so infoList and the shown rows stay in the
 * same order.
 */
package com.weltezo.junzi.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltezo.junzi.Entity.DownloadInfo;
import com.weltezo.junzi.database.DownloadDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * The download history, newest first; a long press removes an entry.
 */
public class DownloadedFragment extends Fragment {
    Context mContext;
    ListView listView;
    List<DownloadInfo> infoList;
    DownloadDAO dao = new DownloadDAO();

    public DownloadedFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(mContext);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // infoList holds the records behind the current adapter, so the position picks the
                // same entry the user pressed.
                dao.removeInfo(infoList.get(position));
                showList();
                return true;
            }
        });
        showList();
        return listView;
    }

    private void showList() {
        // infoList is replaced on every reload, before the new adapter is set, so long-press
        // positions always index the list that is on screen.
        infoList = dao.getAll();
        List<String> items = new ArrayList<>();
        for (DownloadInfo info : infoList) {
            // A 1024-byte record titled older.mp3 reads "older.mp3\n1.02 kB".
            items.add(info.getTitle() + "\n" + Formatter.formatFileSize(mContext, info.getFileSize()));
        }
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
    }
}
