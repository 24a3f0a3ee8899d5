// Stand-in for libVLC's IVLCVout, the video output of a MediaPlayer: the stand-in draws nothing, it
// keeps the window size and the attached view, and reports that size as the video layout.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
                              int visibleHeight, int sarNum, int sarDen);
    }

    void setWindowSize(int width, int height);

    void setVideoView(SurfaceView videoView);

    void attachViews(OnNewVideoLayoutListener listener);

    void detachViews();
}
