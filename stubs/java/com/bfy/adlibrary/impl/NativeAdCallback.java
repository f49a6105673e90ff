package com.bfy.adlibrary.impl;

/**
 * Stand-in for the maker's ad SDK: native ad callback.
 */
public interface NativeAdCallback {
    void OnShow();

    void OnClick();

    void OnError(boolean isAd, String adId, int adNo);

    void OnClickDislike();
}
