/*
 * Stand-in for the mediation SDK (the host): receives the events of a shown rewarded video.
 */
package com.torvolia.rewardvideo.unitgroup.api;

public interface CustomRewardVideoEventListener {

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdClosed();

    void onReward();
}
