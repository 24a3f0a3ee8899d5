package com.example.gw.insurance.common.utils;

import android.os.Environment;

import java.io.File;

public class AppUtil {
    /**
     * The app's folder on external storage, made when missing.
     */
    public static String getStoragePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "insurance");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
