/*
 * Every getter and setter opens the application's private preference file named config through
 * App.getInstance, so the application object must exist before any call. Writes use apply: the
 * next get sees the value at once, while the disk write happens in the background.
 */
package g.t.a.a.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vr9.cv62.tvl.application.App;

/**
 * The app's settings, kept in one SharedPreferences file of the application.
 */
public class PrefsUtil {

    public static SharedPreferences getPrefs() {
        // getSharedPreferences returns the same cached instance for a name, so fetching it on each
        // call does not reread the file.
        return App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply reports no failure, and a process killed just after the call may lose the write.
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }
}
