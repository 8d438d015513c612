/*
 * Runs one paged song search against the public search endpoint and turns the JSON reply into
 * QMusic objects. getMusicList fills the URL template from page, num and keyword, reads the reply
 * through UrlDataReader, then walks data.song.list. It blocks on the network, so callers run it
 * off the main thread.
 */
package com.weltezo.junzi.Utils;

import com.weltezo.junzi.Entity.QMusic;
import com.weltezo.junzi.Network.UrlDataReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMusic {
    /**
     * Placeholders are filled in order page, count, keyword; the keyword is inserted exactly as
     * given, so callers must already have replaced spaces.
     */
    private String SearchUrl = "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?format=json&p=%s&n=%s&w=%s&aggr=1&lossless=1&cr=1&new_json=1";
    private int page = 1;
    private int num = 30;
    private String keyword;

    public SearchMusic(String keyword) {
        this.keyword = keyword;
    }

    public SearchMusic(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    public SearchMusic(String keyword, int page, int num) {
        this.keyword = keyword;
        this.page = page;
        this.num = num;
    }

    /**
     * Both setters return this so calls can be chained before getMusicList.
     */
    public SearchMusic setPage(int page) {
        this.page = page;
        return this;
    }

    public SearchMusic setNum(int num) {
        this.num = num;
        return this;
    }

    public List<QMusic> getMusicList(){
        // With the defaults and keyword "a+b" this gives "...p=1&n=30&w=a+b...".
        String url = String.format(SearchUrl, page, num, keyword);
        UrlDataReader reader = new UrlDataReader(url);
        String text = reader.getTextData();
        List<QMusic> musicList = new ArrayList<>();
        try{
            JSONObject json = new JSONObject(text);
            JSONArray jArray = json.getJSONObject("data").getJSONObject("song").getJSONArray("list");
            JSONObject jTmp;
            for (int i =0; i<jArray.length();i++) {
                jTmp = (JSONObject) (jArray.get(i));
                QMusic music = new QMusic();
                music.setId(jTmp.getInt("id"));
                music.setName(jTmp.getString("name"));
                music.setMid(jTmp.getString("mid"));
                music.setTime_public(jTmp.getString("time_public"));
                music.setTitle(jTmp.getString("title"));
                JSONObject file = jTmp.getJSONObject("file");
                music.setMedia_mid(file.getString("media_mid"));
                // The stored file size is the one listed under size_320, whatever quality is later
                // downloaded.
                music.setFile_size(file.getInt("size_320"));
                JSONArray singer = jTmp.getJSONArray("singer");
                // Only the first listed singer is kept; an empty singer list leaves the name blank.
                JSONObject singerOBJ = singer.optJSONObject(0);
                music.setSinger_name(singerOBJ == null ? "" : singerOBJ.getString("name"));
                String album = jTmp.getJSONObject("album").getString("title");
                String album_mid = jTmp.getJSONObject("album").getString("mid");
                music.setAlbum(album);
                music.setAlbum_mid(album_mid);
                musicList.add(music);
            }
        }catch(Exception e) {}
        return musicList;
    }
}
