// Stand-in for czt's MP3Recorder (com.czt.mp3recorder): records the microphone with AudioRecord
// (mono 16-bit PCM) on a thread and encodes it to an MP3 file with the pure-Java jump3r encoder.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int RATE = 44100;

    private final File file;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean recording;
    private volatile int volume;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * Starts recording; throws when the microphone can't be opened or read (e.g. no permission).
     */
    public void start() throws IOException {
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Encodes with jump3r at 64 kbit/s, mono, low quality; czt's recorder encodes through the
        // native LAME library, so no native library is loaded here.
        final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false),
                64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        final byte[] pcm = new byte[Math.min(Math.max(min, 4096), encoder.getPCMBufferSize())];
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, pcm.length) * 2);
            record.startRecording();
        } catch (RuntimeException e) {
            throw new IOException("AudioRecord can't start", e);
        }
        final int first = record.read(pcm, 0, pcm.length);
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING || first < 0) {
            record.release();
            throw new IOException("AudioRecord can't record: " + first);
        }
        file.getParentFile().mkdirs();
        final FileOutputStream out = new FileOutputStream(file);
        recording = true;
        thread = new Thread(() -> {
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            try {
                for (int n = first; recording && n >= 0; n = record.read(pcm, 0, pcm.length)) {
                    long sum = 0;
                    for (int i = 0; i + 1 < n; i += 2) {
                        int s = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
                        sum += (long) s * s;
                    }
                    volume = (int) Math.sqrt(sum / Math.max(1, n / 2));
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n - n % 2, mp3));
                }
                out.write(mp3, 0, encoder.encodeFinish(mp3));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                encoder.close();
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        });
        thread.start();
    }

    /** The RMS level of the last buffer read (0 to 32767). */
    public int getVolume() {
        return volume;
    }

    /** Ends recording and finishes the file; does nothing when not recording. */
    public void stop() {
        if (!recording)
            return;
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
    }
}
