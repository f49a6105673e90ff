package com.bafenyi.zh.bafenyilib;

/**
 * Stand-in for the maker's SDK listeners: the city-check callback.
 */
public class BFYMethodListener {

    public interface ITenseCityCallback {
        void onShowResult(boolean error, boolean hideAll, String bfyCityId, String bfyUrl);
    }
}
