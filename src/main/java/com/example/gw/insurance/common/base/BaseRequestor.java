package com.example.gw.insurance.common.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A request task: start() runs execute() off the main thread and hands its result to
 * refreshHandler on the main thread.
 */
public abstract class BaseRequestor {
    public RefreshHandler refreshHandler;

    public interface RefreshHandler {
        void refresh(Object obj);
    }

    public abstract Object execute();

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshHandler != null) {
                            refreshHandler.refresh(result);
                        }
                    }
                });
            }
        }).start();
    }
}
