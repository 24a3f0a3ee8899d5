package vlc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the started activity between portrait and landscape: when the device is turned (read from
 * the orientation sensor), and on toggleScreen. isPortrait is the orientation last asked for.
 */
public class ScreenSwitchUtils {

    private static ScreenSwitchUtils instance;

    private final OrientationEventListener listener;
    private Activity activity;
    /**
     * Both flags start as portrait, so a first sensor reading on its side turns to landscape and a
     * first upright reading changes nothing.
     */
    private boolean portrait = true;
    private boolean devicePortrait = true;

    /**
     * Only the first call builds the instance; later calls return it and ignore their context. The
     * application context is kept so the singleton holds no activity.
     */
    public static ScreenSwitchUtils init(Context context) {
        if (instance == null) {
            instance = new ScreenSwitchUtils(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenSwitchUtils(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || activity == null) {
                    return;
                }
                // Upright or upside down (within 45 degrees) is portrait, on its side landscape.
                boolean upright = degrees <= 45 || degrees >= 315 || (degrees >= 135 && degrees <= 225);
                // Only a turn of the device counts, so a toggleScreen holds until the next turn.
                if (upright != devicePortrait) {
                    devicePortrait = upright;
                    turn(upright);
                }
            }
        };
    }

    /**
     * The listener turns an activity only between start and stop; after stop, readings are dropped
     * because activity is null.
     */
    public void start(Activity activity) {
        this.activity = activity;
        listener.enable();
    }

    public void stop() {
        listener.disable();
        activity = null;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void toggleScreen() {
        turn(!portrait);
    }

    /**
     * Needs activity set, so call it only between start and stop.
     */
    private void turn(boolean toPortrait) {
        // portrait is set first: the activity reads it in onConfigurationChanged.
        portrait = toPortrait;
        activity.setRequestedOrientation(toPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
