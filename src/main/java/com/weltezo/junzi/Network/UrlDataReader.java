/*
 * Reads a URL's body as UTF-8 text with one blocking request for each getTextData call. Any
 * IOException is logged, and whatever was read before it is returned.
 */
package com.weltezo.junzi.Network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * GETs a URL and hands back its body as text; a failed request gives an empty string.
 */
public class UrlDataReader {
    private String url;

    public UrlDataReader(String url) {
        this.url = url;
    }

    public String getTextData() {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new URL(url).openStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a body of several lines comes back joined into
                // one.
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            Log.e("data", "读取失败：" + url, e);
        }
        return builder.toString();
    }
}
