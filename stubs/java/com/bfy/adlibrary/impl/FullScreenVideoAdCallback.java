// Stand-in for the maker's ad SDK: full-screen video ad callback.
package com.bfy.adlibrary.impl;

public interface FullScreenVideoAdCallback {
    void OnClose();

    void onRewardSuccessShow();

    void error(boolean isAd, String adId, int adNo);
}
