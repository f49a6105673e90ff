// Stand-in for the maker's SDK listeners: the city-check callback.
package com.bafenyi.zh.bafenyilib;

public class BFYMethodListener {

    public interface ITenseCityCallback {
        void onShowResult(boolean error, boolean hideAll, String bfyCityId, String bfyUrl);
    }
}
