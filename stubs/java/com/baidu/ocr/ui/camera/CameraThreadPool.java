// Stand-in for the Baidu OCR SDK; the class comment below says what it does.
package com.baidu.ocr.ui.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Baidu OCR UI's CameraThreadPool: runs work on a small pool of background threads.
 */
public class CameraThreadPool {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
