/*
 * Builds the download folder path under external storage; initialStorage creates the folder, with
 * any missing parents, when it is absent.
 */
package com.weltezo.junzi.Utils;

import android.os.Environment;

import java.io.File;

/**
 * Downloads go to the QMD folder of external storage.
 */
public class FileManager {

    public static String getDownloadPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/QMD";
    }

    public static void initialStorage() {
        File folder = new File(getDownloadPath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
