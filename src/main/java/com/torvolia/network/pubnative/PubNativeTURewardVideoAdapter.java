/*
 * Loads and shows HyBid rewarded ads for the mediation layer. loadCustomNetworkAd checks the
 * context and zone_id, starts the SDK through the shared init manager, and on success creates and
 * loads a HyBidRewardedAd. That ad's listener reports the load result through the manager and maps
 * HyBid's opened, click, closed and reward events to the mediation impression listener.
 * startBiddingRequest reuses the same path with biddingRequested set, so the result is delivered
 * as a client-side bid.
 */
package com.torvolia.network.pubnative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

public class PubNativeTURewardVideoAdapter extends CustomRewardVideoAdapter {

    /**
     * The current rewarded ad; each load replaces it, and destory sets it back to null.
     */
    HyBidRewardedAd rewardedAd;
    private String placementId;

    /**
     * Set only by startBiddingRequest and never cleared, so it decides how every later result of
     * this instance is reported.
     */
    boolean biddingRequested;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        if (context == null || serverExtras == null) {
            PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "context or serverExtra can not be null.");
            return;
        }

        // The zone_id server extra is the HyBid placement; non-String values are turned into text
        // by getStringByMap.
        placementId = PubNativeTUInitManager.getStringByMap(serverExtras, PubNativeTUInitManager.ZONE_ID_KEY);
        if (TextUtils.isEmpty(placementId)) {
            PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "ad placement id can not be null.");
            return;
        }

        // Loading waits for SDK initialization; a failed init is reported as a load error with the
        // init message.
        PubNativeTUInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardedAd(context);
            }

            @Override
            public void onFail(String error) {
                PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, error);

            }
        });
    }

    private void loadRewardedAd(Context context) {
        rewardedAd = new HyBidRewardedAd(context, placementId, new HyBidRewardedAd.Listener() {
            @Override
            public void onRewardedLoaded() {
                // The eCPM is read when loading finishes and becomes the bid price in bidding
                // mode. The network ID string prefixes the bid ID.
                PubNativeTUInitManager.getInstance().onAdLoadSuccessCalled(biddingRequested, mBiddingListener, mLoadListener, rewardedAd.getEcpm(), String.valueOf(PubNativeTUConst.NETWORK_FIRM_ID));
            }

            @Override
            public void onRewardedLoadFailed(Throwable throwable) {
                // A null throwable is reported with an empty message.
                PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, (throwable != null ? throwable.getMessage() : ""));
            }

            @Override
            public void onRewardedOpened() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onRewardedClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onRewardedClosed() {

                if (mImpressionListener != null) {

                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onReward() {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

        });

        rewardedAd.load();
    }

    @Override
    public void destory() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return PubNativeTUInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return PubNativeTUInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // Returns false before any load starts and after destory.
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }

        return false;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean canCollectPersonalData, boolean isEUTraffic) {
        return PubNativeTUInitManager.getInstance().setUserDataConsent(context, canCollectPersonalData, isEUTraffic);
    }

    @Override
    public void show(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.show();
        }
    }

    @Override
    public boolean startBiddingRequest(Context requestContext, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBiddingListener biddingListener) {
        // The flag must be set before loading so that validation and init errors go to the bidding
        // path too. The method returns true at once, and the bid result comes later.
        biddingRequested = true;

        loadCustomNetworkAd(requestContext, serverExtras, localExtras);
        return true;
    }

}
