/*
 * Turns a Config.Quality value into a code string and a file extension ("mp3" or "m4a") for the
 * three listed bitrates.
 */
package com.weltezo.junzi.Utils;

public class QualityConverter {
    private String code;
    private String format;
    public QualityConverter(Config.Quality quality) {
        switch (quality) {
            case _128Kbps :
                code = "M500";
                format = "mp3";
                break;
            case _320Kbps :
                code = "M800";
                format = "mp3";
                break;
            case _192Kbps :
                code = "C600";
                format = "m4a";
                break;
            // Any other quality leaves both code and format null, so callers get null from both
            // getters.
            default:
                break;
        }
    }

    public String getCode(){
        return code;
    }

    public String getFormat() {
        return format;
    }
}
