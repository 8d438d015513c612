/*
 * Holds one shared MediaPlayer, and initialize must run before play. Each play call resets the
 * player, sets the new URL and prepares it asynchronously; the prepared listener then starts
 * playback. A new call therefore cuts off the song that is playing.
 */
package com.weltezo.junzi.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * One MediaPlayer for the app; a song's stream starts as soon as it is prepared.
 */
public class MusicPlayer {
    public static MediaPlayer mediaPlayer;
    private static Context mContext;

    public static void initialize(Context context) {
        mContext = context.getApplicationContext();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    public static void play(String url) {
        try {
            // reset returns the player to its idle state, which setDataSource needs after an
            // earlier song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mContext, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("data", "播放失败：" + url, e);
        }
    }
}
