// Stand-in for the maker's request SDK: no server; the answers come on the main thread as a
// reply would, with the current epoch seconds and success.
package com.bafenyi.zh.bafenyilib.request;

import android.os.Handler;
import android.os.Looper;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

public class BFYRequest {

    public static void getTimeStamp(BFYRequestListener.GetTimeStampResult listener) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(true, timestamp));
    }

    public static void getParams(String timestamp, String lastUpdateTime, BFYRequestListener.GetParamsResult listener) {
        BFYConfig.setLastUpdateTime(timestamp);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(true));
    }
}
