// Stand-in for the maker's SDK methods: not in review and ads shown, so the quotas stay in force;
// the city check answers at once; report and phone state are kept.
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;

public class BFYMethod {

    private static boolean phoneState;
    private static String lastReport;

    public static void getTenseCity(String appId, String appSecret, String channel, BFYMethodListener.ITenseCityCallback callback) {
        callback.onShowResult(false, false, "", "");
    }

    public static void setPhoneState(boolean state) {
        phoneState = state;
    }

    public static void report(Activity activity, String content) {
        lastReport = content;
    }

    public static boolean isReviewState() {
        return false;
    }

    public static boolean isShowAdState() {
        return true;
    }
}
