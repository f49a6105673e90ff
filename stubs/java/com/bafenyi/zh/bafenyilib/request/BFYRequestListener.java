// Stand-in for the maker's request listeners.
package com.bafenyi.zh.bafenyilib.request;

public class BFYRequestListener {

    public interface GetTimeStampResult {
        void onResult(boolean isSuccess, String timestamp);
    }

    public interface GetParamsResult {
        void onResult(boolean isSuccess);
    }
}
