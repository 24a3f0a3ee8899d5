/*
 * Drives VlcHistoryVideoPlay, the player for a recorded file, against the test server. Started
 * from the portal's playHistoryVlc, it moves the seek bar and time labels; seeking back resets the
 * reported position, and a finished recording replays on one tap. Other tests check that a screen
 * stopped before its play URL arrives starts nothing until it resumes, and that landscape gives
 * the video views the full display height. Seek bar progress is in milliseconds, so the 4 s
 * recording ends just above 3000 and below 1000 means under a second.
 */
package vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.gw.insurance.R;
import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.ui.TBSWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VlcHistoryVideoPlayTest {
    @Test
    public void playsRecordingWithSeekBarAndReplaysAfterTheEnd() {
        TestSupport.server();
        // The portal is built without setup or sign-in, only to capture the intent that
        // playHistoryVlc starts.
        TBSWebViewActivity portal = Robolectric.buildActivity(TBSWebViewActivity.class).get();
        portal.new method().playHistoryVlc("37020200001", "1", "20240601080000.mp4", 1);
        Intent intent = shadowOf(portal).getNextStartedActivity();
        VlcHistoryVideoPlay screen = Robolectric.buildActivity(VlcHistoryVideoPlay.class, intent).setup().get();
        View progress = screen.findViewById(R.id.progressBar);
        // The progress bar goes away once playback is under way.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);

        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        TestSupport.waitFor(() -> seekBar.getProgress() > 1000);
        assertNotEquals("00:00", ((TextView) screen.findViewById(R.id.tvTotalTime)).getText().toString());
        assertNotEquals("00:00", ((TextView) screen.findViewById(R.id.tvSeekText)).getText().toString());

        // Seeking back to the start: the next time reported is under a second again.
        seekBar.setProgress(0);
        // setProgress alone does not seek; the screen acts in onStopTrackingTouch, so the test
        // calls it directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.waitFor(() -> seekBar.getProgress() > 0 && seekBar.getProgress() < 1000);

        // Played to its end (4 s), the recording starts again with one tap on the play image.
        TestSupport.waitFor(() -> seekBar.getProgress() > 3000);
        // Waiting 1.5 s past the 3 s mark ensures the 4 s recording has ended before the tap.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        screen.findViewById(R.id.iv_play).performClick();
        TestSupport.waitFor(() -> seekBar.getProgress() > 0 && seekBar.getProgress() < 1000);
    }

    private static ActivityController<VlcHistoryVideoPlay> recording() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VlcHistoryVideoPlay.class)
                .putExtra("devId", "37020200001").putExtra("channelNo", "1").putExtra("fileName", "20240601080000.mp4");
        return Robolectric.buildActivity(VlcHistoryVideoPlay.class, intent);
    }

    @Test
    public void leavingBeforeTheUrlPlaysNothingUntilBack() {
        // Without visible() the main looper does not run, so the reply comes after the stop.
        ActivityController<VlcHistoryVideoPlay> screen = recording().create().start().resume().pause().stop();
        View progress = screen.get().findViewById(R.id.progressBar);
        long until = System.currentTimeMillis() + 1500;
        // 1.5 s leaves time for the reply; the progress bar staying visible shows nothing started
        // while the screen was stopped.
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Coming back lets the pending start run, after which the progress bar goes away.
        screen.restart().resume();
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void landscapeFitsTheVideoToTheScreen() {
        VlcHistoryVideoPlay screen = recording().setup().get();
        // Full screen is requested first, then the landscape qualifier changes the configuration,
        // and the screen is told by calling onConfigurationChanged directly.
        screen.findViewById(R.id.iv_full).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // Both the container and the surface take the display height as their layout height.
        assertEquals(height, screen.findViewById(R.id.rl_video).getLayoutParams().height);
        assertEquals(height, screen.findViewById(R.id.surface_view).getLayoutParams().height);
        screen.onBackPressed(); // portrait again for the other tests
    }
}
