/*
 * Walks the signature screen through three saves: an empty save, a save after a touch-drawn stroke
 * that can't write its file, and a save that uploads the drawing. It then checks the result the
 * screen returns: RESULT_OK, and an "imgUrl" under BaseInfo.getQiNiuUrl(1) whose download must be
 * a PNG of the pad's size with the stroke in black.
 */
package com.example.gw.insurance.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.common.base.BaseInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes the canvas really draw, so the pixel checks on the decoded image see
 * the stroke.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddSignActivityTest {
    @Test
    public void drawnSignatureIsUploadedAsPng() throws Exception {
        // Starts the shared StubServer and points the app at it before the screen is built.
        TestSupport.server();
        // The bridge's sign(): new Intent(getActivity(), AddSignActivity.class), request 1004.
        AddSignActivity activity = Robolectric.buildActivity(AddSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddSignActivity.class)).setup().get();
        activity.mSave.performClick();
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        int[][] stroke = {{20, 20}, {60, 50}, {120, 40}, {160, 90}};
        for (int i = 0; i < stroke.length; i++) {
            // The first point presses, the last lifts and the middle ones move; event times go 0,
            // 10, 20, 30 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.pathView.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, stroke[i][0], stroke[i][1], 0));
        }
        // While the file can't be written nothing is uploaded.
        java.io.File file = new java.io.File(com.example.gw.insurance.common.utils.AppUtil.getStoragePath(), "sign.png");
        file.delete();
        // mkdirs makes sign.png itself a directory, so the screen can't write the picture there.
        new java.io.File(file, "busy").mkdirs();
        activity.mSave.performClick();
        long until = System.currentTimeMillis() + 1500;
        // Gives the save 1.5 s of main-looper time, during which no dialog may appear.
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        new java.io.File(file, "busy").delete();
        file.delete();

        activity.mSave.performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = shadowOf(activity).getResultIntent().getStringExtra("imgUrl");
        // Only the part up to the last slash is compared, since the test doesn't fix the file name
        // after it.
        assertEquals(BaseInfo.getQiNiuUrl(1), url.substring(0, url.lastIndexOf('/') + 1));
        byte[] png;
        try (InputStream in = new URL(url).openStream()) {
            png = in.readAllBytes();
        }
        // The first eight bytes must be the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(png, 8));
        // The drawing itself: the pad's size, ink where the stroke began, white in a far corner.
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(activity.pathView.getWidth(), image.getWidth());
        // (20, 20) is where ACTION_DOWN landed.
        assertEquals(Color.BLACK, image.getPixel(20, 20));
        assertEquals(Color.WHITE, image.getPixel(image.getWidth() - 1, image.getHeight() - 1));
    }
}
