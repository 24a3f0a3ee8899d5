/*
 * Robolectric tests of the VlcVideoPlay screen, each calling TestSupport.server() first and then
 * opening the screen with a device id. Most tests start it the way the portal's playVlc does and
 * wait until the progress bar is gone. They check play and pause, frame capture and recording into
 * folders under external storage, the toast for an unknown device, that a reply arriving while the
 * screen is stopped is held back until it resumes, and the landscape layout. The landscape test
 * switches the shared qualifiers and goes back to portrait at its end so the other tests are not
 * affected.
 */
package vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.example.gw.insurance.R;
import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.ui.TBSWebViewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VlcVideoPlayTest {
    /** The screen as the portal's playVlc starts it. */
    static VlcVideoPlay start(String devId) {
        TBSWebViewActivity portal = Robolectric.buildActivity(TBSWebViewActivity.class).get();
        portal.new method().playVlc(devId, "1");
        Intent intent = shadowOf(portal).getNextStartedActivity();
        return Robolectric.buildActivity(VlcVideoPlay.class, intent).setup().get();
    }

    private static File[] files(String dir) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "189tykdvideo/" + dir).listFiles();
        // listFiles gives null when the folder does not exist yet, so callers get an empty array
        // and a length check still works.
        return files == null ? new File[0] : files;
    }

    @Test
    public void playsPausesCapturesAndRecords() {
        TestSupport.server();
        VlcVideoPlay screen = start("37020200001");
        View progress = screen.findViewById(R.id.progressBar);
        // The bar is gone once the play reply has been handled. Nothing in this test is checked
        // before that.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);

        Button play = screen.findViewById(R.id.btn_play);
        View capture = screen.findViewById(R.id.btn_capture);
        // The screen is already playing after setup, so this first click pauses it. The test
        // expects the capture click below to save nothing while paused.
        screen.findViewById(R.id.iv_play).performClick();
        assertEquals("播放", play.getText().toString());
        capture.performClick();
        assertEquals(0, files("capture").length);
        screen.findViewById(R.id.iv_play).performClick();
        assertEquals("暂停", play.getText().toString());
        capture.performClick();
        // Taking [0] throws if the capture wrote no file, so a missing capture fails the test
        // here.
        Bitmap shot = BitmapFactory.decodeFile(files("capture")[0].getPath());
        assertEquals(160, shot.getWidth());
        assertEquals(90, shot.getHeight());

        Button record = screen.findViewById(R.id.btn_record);
        record.performClick();
        assertEquals("结束", record.getText().toString());
        // Waits at least 500 ms of wall-clock time so the recording has time to take in data
        // before it is ended.
        long until = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        record.performClick();
        // The toast comes after the recording is finished, so the file is only checked once it
        // shows.
        TestSupport.waitFor(() -> "录像结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(files("records")[0].length() > 0);
    }

    @Test
    public void unknownDeviceShowsPlatformMessage() {
        TestSupport.server();
        start("nope");
        TestSupport.waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeThePlayUrlPlaysNothingUntilBack() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VlcVideoPlay.class)
                .putExtra("devId", "37020200001").putExtra("channelNo", "1");
        // Without visible() the main looper does not run, so the reply comes after the stop.
        ActivityController<VlcVideoPlay> screen = Robolectric.buildActivity(VlcVideoPlay.class, intent)
                .create().start().resume().pause().stop();
        View progress = screen.get().findViewById(R.id.progressBar);
        // Waits 1.5 s while stopped. The bar must stay visible, which shows the reply is not
        // handled while the screen is stopped.
        long until = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Restarting and resuming lets the held reply through, and the bar then goes away.
        screen.restart().resume();
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void landscapeFitsTheVideoToTheScreen() {
        TestSupport.server();
        VlcVideoPlay screen = start("37020200001");
        screen.findViewById(R.id.iv_full).performClick();
        // The test then hands the new configuration to onConfigurationChanged itself. Both the
        // container and the surface are expected to take the full screen height.
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        assertEquals(height, screen.findViewById(R.id.rl_video).getLayoutParams().height);
        assertEquals(height, screen.findViewById(R.id.surface_view).getLayoutParams().height);
        screen.onBackPressed(); // portrait again for the other tests
    }
}
