/*
 * Two small helpers: one converts dp to pixels with the system display density, the other asks
 * whether the active network reports a connection.
 */
package g.t.a.a.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static float dp2px(float dpValue) {
        // The added 0.5 makes a later cast to int round to nearest: at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.0, cast to 28.
        return dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
