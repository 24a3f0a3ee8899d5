/*
 * Records through Robolectric's shadow microphone in VoiceRecordActivity and checks both outcomes.
 * A steady tone is recorded and uploaded, and the result's voiceUrl downloads as MP3. A microphone
 * whose reads fail ends the screen with a permission toast. The audio source is set before the
 * activity is built, because recording starts with the screen, as the second test's finish without
 * any tap shows.
 */
package com.example.gw.insurance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;

import com.example.gw.insurance.TestSupport;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceRecordActivityTest {
    // The bridge's toVoice(strVoice): VoiceRecordActivity with "strVoice", request 1008.
    private VoiceRecordActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRecordActivity.class);
        intent.putExtra("strVoice", "请朗读");
        return Robolectric.buildActivity(VoiceRecordActivity.class, intent).setup().get();
    }

    /**
     * Draws the drawable into a 1×1 bitmap and returns that pixel, so the shown volume image can
     * be identified by colour; this relies on the class's native graphics mode.
     */
    private static int colour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 1, 1);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void recordingIsUploadedAsMp3() throws Exception {
        TestSupport.server();
        // A 440 Hz tone from the microphone, delivered at real-time pace.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads so the sine wave continues smoothly from one buffer
            // to the next.
            long t;

            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first, two bytes per step; an odd
                // trailing byte is left as it was.
                for (int i = 0; i + 1 < n; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 44100));
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // At 44100 two-byte samples a second, one second is 88200 bytes, so n/88 ms
                    // keeps pace: 8820 bytes hold 0.1 s of audio and sleep 100 ms.
                    Thread.sleep(n / 88);
                } catch (InterruptedException ignored) {
                }
                return n;
            }
        });
        VoiceRecordActivity activity = start();
        // Confirm is enabled after 3 s of recording; the loud tone shows the top volume image.
        TestSupport.waitFor(() -> activity.ibConfirm.isEnabled() && colour(activity.ivVoice.getDrawable()) == 0xFF0D47A1);
        activity.ibConfirm.performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = shadowOf(activity).getResultIntent().getStringExtra("voiceUrl");
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = in.readNBytes(3);
            // Accepts either an MP3 frame sync (0xFF, then a byte with its top three bits set) or
            // an ID3 tag at the start.
            assertTrue((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0
                    || new String(head, "ISO-8859-1").equals("ID3"));
            // More than 10000 bytes after the header shows that audio was actually encoded, not
            // just a header written.
            assertTrue(in.readAllBytes().length > 10000);
        }
    }

    @Test
    public void microphoneFailureAsksForPermission() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Every read fails, as it does when the microphone cannot be opened.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        VoiceRecordActivity activity = start();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("请打开录音权限", ShadowToast.getTextOfLatestToast());
    }
}
