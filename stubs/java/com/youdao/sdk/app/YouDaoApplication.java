// Stand-in for the Youdao SDK's YouDaoApplication: init keeps the application key (no Youdao server here).
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {

    private static String applicationKey;

    public static void init(Context context, String key) {
        applicationKey = key;
    }
}
