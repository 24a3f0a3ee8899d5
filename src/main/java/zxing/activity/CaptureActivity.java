/*
 * Opens the camera as soon as the screen is created and has it save the picture at a fixed path.
 * When the camera returns, that file is decoded with ZXing on a pool thread while a loading
 * indicator shows. The decoded text goes back with RESULT_OK. A cancelled camera, or a picture
 * with no readable code, ends the screen with no result set; in the second case a toast shows
 * first.
 */
package zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.utils.AppUtil;
import com.example.gw.insurance.common.utils.PhotoUtils;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a code: takes a picture with the camera and returns the text of the code in it as the
 * "result" extra.
 */
public class CaptureActivity extends BaseActivity {

    /**
     * The same path goes to the camera in onCreate and is read back in decode, so both always see
     * one file.
     */
    private final String path = AppUtil.getStoragePath() + "/qrcode.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("扫一扫");
        PhotoUtils.takePicture(this, path, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Any result other than RESULT_OK just closes the screen, so
        // the caller gets the default cancelled result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        showLoading();
        // Decoding a full picture is slow, so it runs off the main thread; only the toast,
        // setResult and finish are posted back to it.
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (text == null) {
                            ToastUtil.showShort("未识别到二维码");
                        } else {
                            setResult(RESULT_OK, new Intent().putExtra("result", text));
                        }
                        finish();
                    }
                });
            }
        });
    }

    private String decode() {
        // Camera pictures are big: read them at most about 1024 pixels a side
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division picks the step. A 4000x3000 picture gives 4000/1024 = 3; anything under
        // 1024 a side gives 0, which max raises to 1. If the file can't be read, outWidth is -1
        // and the step is 1, and the second read returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // MultiFormatReader tries every format it supports; a picture with no code throws
            // NotFoundException.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
