/*
 * Shows a list of QMusic songs as RecyclerView rows, each with the song name and a "singer -
 * album" line, and reports row taps to one optional listener. Holders are inflated from item_music
 * and then rebound by position. The list is held by reference rather than copied.
 */
package com.weltezo.junzi.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.junzi.Entity.QMusic;
import com.weltezo.junzi.qmd.R;

import java.util.List;

public class MusicRecyclerViewAdapter extends RecyclerView.Adapter<MusicRecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, QMusic music);
    }

    private List<QMusic> musicList;
    private OnItemClickListener itemClickListener;

    public MusicRecyclerViewAdapter(List<QMusic> musicList) {
        this.musicList = musicList;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final QMusic music = musicList.get(position);
        holder.name.setText(music.getName());
        // Singer 林风 and album 晴天日记 give the line "林风 - 晴天日记".
        holder.info.setText(music.getSinger_name() + " - " + music.getAlbum());
        // The click handler is replaced on every bind and captures this position and song, so a
        // recycled row reports the song it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setting it after rows are bound still
                // takes effect; with none set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, music);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView info;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            info = itemView.findViewById(R.id.item_info);
        }
    }
}
