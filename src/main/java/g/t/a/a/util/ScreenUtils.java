/*
 * Decides from the display's full size whether a screen is tall enough to need extra top space.
 */
package g.t.a.a.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Tall screens (height at least twice the width, as on phones with a notch) get the top space
     * row so the content clears the status bar.
     */
    public static boolean needsTopSpace(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bars too, so the ratio is of the whole panel.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // For example 1080 by 2340 gives 2340 >= 2160, true; 1080 by 1920 gives false.
        return metrics.heightPixels >= metrics.widthPixels * 2;
    }
}
