/*
 * Stand-in for the mediation SDK (the host): the base of a network's rewarded video adapter. The
 * host sets the listener fields before it calls the adapter.
 */
package com.torvolia.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUCustomLoadListener;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {

    public TUCustomLoadListener mLoadListener;
    public TUBiddingListener mBiddingListener;
    public CustomRewardVideoEventListener mImpressionListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBiddingListener biddingListener);

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();

    /**
     * The host's default answer: the network takes no consent of its own.
     */
    public boolean setUserDataConsent(Context context, boolean canCollectPersonalData, boolean isEUTraffic) {
        return false;
    }
}
