// Stand-in for the maker's preference helper: stores in SharedPreferences.
package com.bafenyi.zh.bafenyilib.util;

import android.content.Context;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

public class PreferenceUtil {

    public static void put(String key, boolean value) {
        BFYConfig.getApplication().getSharedPreferences("bfy_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
