// Stand-in for libVLC's MediaPlayer: a plain player with no decoding or drawing. play() reads the
// whole stream at the media's URL on a background thread, reporting Opening and Buffering by the
// share of Content-Length read, exactly 100 at the end, then Playing. It then keeps time at a
// nominal bitrate of BYTES_PER_MS bytes a millisecond (so the length is the stream's size over that
// rate), reports TimeChanged and PositionChanged while playing, and at the length stops as stop()
// does, reporting EndReached then Stopped; a stream that can't be read gives EncounteredError.
// Events reach the listener on the main thread.
// takeSnapshot writes a blank PNG; recordStart/recordStop write the stream bytes played between
// them and report event 287. The event numbers are libVLC's.
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;
        static final int RecordFinished = 287;

        public int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** 8 kbit/s, so a 4 KB stream lasts about four seconds. */
    private static final int BYTES_PER_MS = 1;
    private static final int TICK_MS = 250;

    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    // setMedia, stop and release start a new session; events of older sessions are dropped.
    private int session;
    private boolean open;
    private boolean buffered;
    private boolean playing;
    private byte[] data;
    private long length;
    private long time;
    private long mark;
    private File recordFile;
    private long recordFrom;

    private final IVLCVout vout = new IVLCVout() {
        private int width;
        private int height;
        private SurfaceView view;

        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setVideoView(SurfaceView videoView) {
            view = videoView;
        }

        // Reports the window size at once, with a 1:1 sample aspect; libVLC reports the decoded
        // video's own size and aspect when its video output starts.
        public void attachViews(OnNewVideoLayoutListener listener) {
            if (view != null) {
                listener.onNewVideoLayout(this, width, height, width, height, 1, 1);
            }
        }

        public void detachViews() {
            view = null;
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(Media media) {
        this.media = media;
        endSession();
        post(Event.MediaChanged, 0);
    }

    public synchronized void play() {
        if (open) {
            if (buffered && !playing) {
                mark = now();
                playing = true;
                post(Event.Playing, 0);
            }
            return;
        }
        open = true;
        final int id = session;
        final String url = media.uri.toString();
        new Thread(new Runnable() {
            public void run() {
                read(id, url);
            }
        }).start();
    }

    public synchronized void pause() {
        if (playing) {
            time = getTime();
            playing = false;
            post(Event.Paused, 0);
        }
    }

    public synchronized void stop() {
        if (open) {
            endSession();
            post(Event.Stopped, 0);
        }
    }

    public synchronized void release() {
        endSession();
        listener = null;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getLength() {
        return length;
    }

    public synchronized long getTime() {
        return playing ? Math.min(length, time + now() - mark) : time;
    }

    public synchronized float getPosition() {
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public synchronized void setTime(long time) {
        this.time = Math.max(0, Math.min(length, time));
        mark = now();
    }

    /**
     * Does nothing here; libVLC applies the aspect ratio, and setScale the zoom, to the video it
     * draws.
     */
    public void setAspectRatio(String aspect) {
    }

    public void setScale(float scale) {
    }

    public boolean takeSnapshot(String path, int width, int height) {
        // A width or height of 0 makes createBitmap throw here, where libVLC takes 0 to mean the
        // video's own size or aspect.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean recordStart(String directory, String name) {
        recordFile = new File(directory, name);
        recordFrom = getTime();
        return true;
    }

    public synchronized boolean recordStop() {
        if (recordFile == null) {
            return false;
        }
        int from = offset(recordFrom);
        try (OutputStream out = new FileOutputStream(recordFile)) {
            out.write(data, from, Math.max(0, offset(getTime()) - from));
        } catch (IOException e) {
            return false;
        } finally {
            recordFile = null;
        }
        post(Event.RecordFinished, 0);
        return true;
    }

    private void read(int id, String url) {
        post(id, Event.Opening, 0);
        try {
            URLConnection connection = new URL(url).openConnection();
            int size = connection.getContentLength();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                    if (bytes.size() < size) {
                        post(id, Event.Buffering, 100f * bytes.size() / size);
                    }
                }
            }
            synchronized (this) {
                if (id != session) {
                    return;
                }
                data = bytes.toByteArray();
                length = data.length / BYTES_PER_MS;
                time = 0;
                mark = now();
                buffered = true;
                playing = true;
                post(Event.Buffering, 100f);
                post(Event.Playing, 0);
            }
            while (tick(id)) {
                Thread.sleep(TICK_MS);
            }
        } catch (IOException | InterruptedException e) {
            synchronized (this) {
                if (id == session) {
                    open = false;
                }
            }
            post(id, Event.EncounteredError, 0);
        }
    }

    /** Reports the time while playing; false once the session is over. */
    private synchronized boolean tick(int id) {
        if (id != session) {
            return false;
        }
        if (playing && getTime() >= length) {
            endSession();
            post(Event.EndReached, 0);
            post(Event.Stopped, 0);
            return false;
        }
        if (playing) {
            post(Event.TimeChanged, 0);
            post(Event.PositionChanged, 0);
        }
        return true;
    }

    private void endSession() {
        session++;
        open = false;
        buffered = false;
        playing = false;
        time = 0;
    }

    private int offset(long ms) {
        return (int) Math.min(data.length, ms * BYTES_PER_MS);
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private void post(int type, float buffering) {
        post(session, type, buffering);
    }

    private void post(final int id, final int type, final float buffering) {
        main.post(new Runnable() {
            public void run() {
                if (id == session && listener != null) {
                    listener.onEvent(new Event(type, buffering));
                }
            }
        });
    }
}
