/*
 * Bottom-sheet dialog for one song. setMusic must be called before the view is created, because
 * onCreateView reads the song at once to fill in the name and details. Both buttons route to
 * onClick. It builds the file URL from the current Config quality and then either streams the file
 * through MusicPlayer or gives it to Aria to save in FileManager's folder.
 */
package com.weltezo.junzi.Fragments;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.weltezo.junzi.Entity.QMusic;
import com.weltezo.junzi.Utils.Config;
import com.weltezo.junzi.Utils.FileManager;
import com.weltezo.junzi.Utils.MusicPlayer;
import com.weltezo.junzi.Utils.QualityConverter;
import com.weltezo.junzi.qmd.R;

/**
 * A song's sheet: its details, and playing or downloading its file at the chosen quality.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private QMusic music;

    public void setMusic(QMusic music) {
        this.music = music;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.sheet_name)).setText(music.getName());
        ((TextView) view.findViewById(R.id.sheet_info)).setText("歌手：" + music.getSinger_name()
                + "\n专辑：" + music.getAlbum()
                + "\n发行时间：" + music.getTime_public()
                + "\n大小：" + Formatter.formatFileSize(getContext(), music.getFile_size()));
        view.findViewById(R.id.sheet_play).setOnClickListener(this);
        view.findViewById(R.id.sheet_download).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Quality is read at click time, so a change made in settings applies to the next press.
        // Any view other than the play button counts as download, since only the two buttons use
        // this listener.
        QualityConverter converter = new QualityConverter(Config.getQuality());
        String url = Config.FILE_HOST + converter.getCode() + music.getMedia_mid() + "." + converter.getFormat();
        if (view.getId() == R.id.sheet_play) {
            MusicPlayer.play(url);
        } else {
            // The file is saved as "singer - name.format" in the download folder; for example Blue
            // Sky by 林风 at mp3 becomes "林风 - Blue Sky.mp3".
            Aria.download(getActivity()).load(url).setFilePath(FileManager.getDownloadPath() + "/"
                    + music.getSinger_name() + " - " + music.getName() + "." + converter.getFormat()).create();
        }
    }
}
