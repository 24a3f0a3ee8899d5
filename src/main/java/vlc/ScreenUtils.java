package vlc;

import android.content.Context;

/**
 * The screen size in pixels, as it is in the current orientation.
 */
public class ScreenUtils {

    /**
     * Width and height swap when the screen turns; both come from the context's current resources.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
