// Stand-in for the maker's ad SDK: splash ad callback.
package com.bfy.adlibrary.impl;

public interface SplashAdCallBack {
    void OnShow(boolean self);

    void OnClick();

    void OnError(boolean isAd, String adId, int adNo);

    void skipNextPager();
}
