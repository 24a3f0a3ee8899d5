/*
 * Checks the QR scanner screen. When it starts, it asks the camera for a picture written to a Uri
 * of its own choosing. The test plays the camera's part: it draws a QR code, writes it as a JPEG
 * to that Uri and returns RESULT_OK with no data. The screen must then finish with RESULT_OK and
 * put the decoded text under "result".
 */
package zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.gw.insurance.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
    @Test
    public void qrCodeInThePictureIsReturned() throws Exception {
        // The bridge's quickMark(): new Intent(TBSWebViewActivity.this, CaptureActivity.class), request 1002.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // System.nanoTime makes the text differ on each run, so only a fresh decode can match it.
        String text = "http://127.0.0.1/insurance/app/policy?id=" + System.nanoTime();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // A set module is painted black and the rest white. QRCodeWriter leaves a white
                // margin at 400 by 400, which the decoder needs.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The picture goes to the Uri from the camera intent's EXTRA_OUTPUT, because the screen
        // reads it from there and not from the result data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, as it is from a camera that wrote to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Decoding may finish after the result is delivered, so the test waits until the activity
        // is finishing.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
