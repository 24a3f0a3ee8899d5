package com.example.gw.insurance.common;

import com.example.gw.insurance.common.utils.AppUtil;

import java.io.File;

/**
 * The folders under the storage path that the camera, recorder and image saving write into.
 */
public class FileConfig {
    public static void initFolders() {
        String root = AppUtil.getStoragePath();
        new File(root, "photo").mkdirs();
        new File(root, "voice").mkdirs();
        new File(root, "attach").mkdirs();
    }
}
