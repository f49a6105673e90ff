// Stand-in for the maker's config SDK: the remote-parameter server is out of reach, so the
// parameters live here, none by default (the callers' defaults apply); a test may set some.
package com.bafenyi.zh.bafenyilib.config;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class BFYConfig {

    private static final Map<String, String> params = new HashMap<>();
    private static String lastUpdateTime = "0";
    private static Application application;
    private static String appName, packageName, appId, appSecret, versionName, versionCode, channel;

    public static void init(String appName, String packageName, String appId, String appSecret, String versionName,
                            String versionCode, String channel, Application application) {
        BFYConfig.appName = appName;
        BFYConfig.packageName = packageName;
        BFYConfig.appId = appId;
        BFYConfig.appSecret = appSecret;
        BFYConfig.versionName = versionName;
        BFYConfig.versionCode = versionCode;
        BFYConfig.channel = channel;
        BFYConfig.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    /** Only tests call this; a null value removes the parameter. */
    public static void setOtherParam(String key, String value) {
        params.put(key, value);
    }

    public static String getOtherParamsForKey(String key, String defaultValue) {
        String value = params.get(key);
        return value != null ? value : defaultValue;
    }

    public static String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static void setLastUpdateTime(String time) {
        lastUpdateTime = time;
    }

    public static String getAdServer() {
        return "";
    }

    public static boolean getTenseCity() {
        return false;
    }

    public static String getAppVersionCode() {
        return versionCode;
    }

    /** The installed version code, unless an update_version parameter names a newer one. */
    public static String getUpdateVersion() {
        String update = params.get("update_version");
        return update != null && Integer.parseInt(update) > Integer.parseInt(versionCode) ? update : versionCode;
    }
}
