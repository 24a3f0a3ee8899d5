/*
 * Every test goes through shoot. It opens the card screen with a "flag", catches the camera
 * request the screen makes at once, writes a test picture to the camera's output Uri and hands
 * back RESULT_OK. After the screen finishes, shoot checks that the returned "picUrl" downloads the
 * very bytes written. It then returns the result intent so each test can check the fields read
 * from the card.
 */
package com.example.gw.insurance.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.gw.insurance.TestSupport;

import java.io.OutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * idcard.png shows 姓名 张三 and 公民身份号码 11010519491231002X; idcard-quote.png, a smaller file, 姓名”李秀英
 * and 370202198506150047; bankcard.png 6222 0212 3456 7890 128.
 */
@RunWith(RobolectricTestRunner.class)
public class IDCardActivityTest {
    @Test
    public void frontCardGivesNameAndIdNumber() throws Exception {
        Intent result = shoot("1", "idcard.png");
        assertEquals("张三", result.getStringExtra("name"));
        assertEquals("11010519491231002X", result.getStringExtra("sfzId"));

        // The camera writes the smaller picture over the same file; a mark after 姓名 is passed over.
        result = shoot("1", "idcard-quote.png");
        assertEquals("李秀英", result.getStringExtra("name"));
        assertEquals("370202198506150047", result.getStringExtra("sfzId"));
    }

    @Test
    public void backCardGivesThePictureOnly() throws Exception {
        // Flag "2" returns the uploaded picture but no id number.
        assertNull(shoot("2", "idcard.png").getStringExtra("sfzId"));
    }

    @Test
    public void bankCardGivesItsNumber() throws Exception {
        // Flag "3" returns the bank card's digits with the spaces dropped: 6222 0212 3456 7890 128
        // becomes 6222021234567890128.
        assertEquals("6222021234567890128", shoot("3", "bankcard.png").getStringExtra("bankCardNumber"));
    }

    /** Starts the screen as the bridge does, gives the camera the picture, returns the result. */
    private Intent shoot(String flag, String picture) throws Exception {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDCardActivity.class);
        intent.putExtra("flag", flag);
        IDCardActivity activity = Robolectric.buildActivity(IDCardActivity.class, intent).setup().get();
        // The first screen started for a result must be the camera.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] bytes = getClass().getResourceAsStream("/" + picture).readAllBytes();
        // The screen names the file it wants through EXTRA_OUTPUT, so the picture goes there, not
        // into the result intent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(bytes);
        }
        // The data intent is null, so the screen has to read the picture from the output file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The uploaded picture must match the written bytes exactly.
        assertArrayEquals(bytes, new URL(result.getStringExtra("picUrl")).openStream().readAllBytes());
        return result;
    }
}
