// Stand-in for the maker's ad SDK: native ad callback.
package com.bfy.adlibrary.impl;

public interface NativeAdCallback {
    void OnShow();

    void OnClick();

    void OnError(boolean isAd, String adId, int adNo);

    void OnClickDislike();
}
