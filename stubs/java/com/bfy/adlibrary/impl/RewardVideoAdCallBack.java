// Stand-in for the maker's ad SDK: rewarded video ad callback.
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onCloseRewardVideo(boolean isReward);

    void onErrorRewardVideo(boolean adShow, String nameCode, int errorCode, boolean recallG);

    void onGetReward(boolean isInter, int rewardCallType, String transId, int amount, String remarks);

    void onShowRewardVideo(boolean adShow);
}
