/*
 * Checks that PhotoActivity, started the way the bridge starts it, opens an image picker and
 * uploads each picked picture in the order given. It returns their URLs comma-joined in the
 * "filePaths" extra. Two test resources are copied into the cache directory and handed back as a
 * two-item ClipData. The test then downloads each returned URL and compares its bytes with the
 * resource at the same index.
 */
package com.example.gw.insurance.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.common.base.BaseInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @Test
    public void pickedPicturesAreUploadedInOrder() throws Exception {
        TestSupport.server();
        // The bridge's choosePic(): new Intent(getActivity(), PhotoActivity.class), request 1001.
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());

        // These names are also the classpath resources, loaded with a leading slash.
        String[] names = {"idcard.png", "bankcard.png"};
        byte[][] pictures = new byte[2][];
        ClipData clip = null;
        for (int i = 0; i < 2; i++) {
            pictures[i] = getClass().getResourceAsStream("/" + names[i]).readAllBytes();
            File file = new File(activity.getCacheDir(), names[i]);
            Files.write(file.toPath(), pictures[i]);
            // The first file creates the ClipData and the second is appended, so item order
            // matches the order of names.
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(file));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Uploading runs in the background; finishing signals that the result has been set.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String[] urls = shadowOf(activity).getResultIntent().getStringExtra("filePaths").split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            // Order is checked by index: urls[0] must hold idcard.png's bytes and urls[1]
            // bankcard.png's.
            assertTrue(urls[i].startsWith(BaseInfo.getQiNiuUrl(1)));
            assertArrayEquals(pictures[i], new URL(urls[i]).openStream().readAllBytes());
        }
    }
}
