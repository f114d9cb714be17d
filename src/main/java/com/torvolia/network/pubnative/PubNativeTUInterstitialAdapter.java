/*
 * Loads and shows HyBid interstitials for the mediation layer. loadCustomNetworkAd checks the
 * context and zone_id, then asks the shared init manager to start the SDK. Only on success does it
 * build and load a HyBidInterstitialAd. That ad's listener reports the load result through the
 * manager and forwards impression, close and click events. startBiddingRequest runs the same load
 * with biddingRequested set, so the outcome becomes a client-side bid priced from the ad's eCPM
 * instead of a plain load callback.
 */
package com.torvolia.network.pubnative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class PubNativeTUInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Holds the current ad; each load replaces it, and destory sets it back to null.
     */
    HyBidInterstitialAd interstitialAd;
    private String placementId;

    /**
     * Set only by startBiddingRequest and never reset, so it routes every later result from this
     * adapter instance.
     */
    boolean biddingRequested;

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        if (context == null || serverExtras == null) {

            PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "context or serverExtra can not be null.");
            return;
        }

        placementId = PubNativeTUInitManager.getStringByMap(serverExtras, PubNativeTUInitManager.ZONE_ID_KEY);

        if (TextUtils.isEmpty(placementId)) {

            PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "ad placement id can not be null.");
            return;
        }

        // The callback runs at once if HyBid is already initialized; otherwise it runs later from
        // the manager's dispatch.
        PubNativeTUInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialAd(context);
            }

            @Override
            public void onFail(String error) {

                PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, error);
            }
        });

    }

    private void loadInterstitialAd(Context context) {
        // Any earlier ad is destroyed before the new one replaces the field.
        if (interstitialAd != null) {
            destory();
        }

        interstitialAd = new HyBidInterstitialAd(context, placementId, new HyBidInterstitialAd.Listener() {
            @Override
            public void onInterstitialLoaded() {
                // The eCPM is read from the field when the load finishes and serves as the bid
                // points. The network ID string becomes the prefix of the bid ID.
                PubNativeTUInitManager.getInstance().onAdLoadSuccessCalled(biddingRequested, mBiddingListener, mLoadListener, interstitialAd.getEcpm(), String.valueOf(PubNativeTUConst.NETWORK_FIRM_ID));
            }

            @Override
            public void onInterstitialLoadFailed(Throwable throwable) {

                // A null throwable is reported with an empty message.
                PubNativeTUInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, (throwable != null ? throwable.getMessage() : ""));
            }

            @Override
            public void onInterstitialImpression() {
                if (mImpressionListener != null) {
                    mImpressionListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onInterstitialDismissed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onInterstitialClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onInterstitialAdClicked();
                }
            }
        });
        // The result arrives through the listener above, not through a return value.
        interstitialAd.load();
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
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
        // Returns false before any successful load starts and after destory.
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }

        return false;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean canCollectPersonalData, boolean isEUTraffic) {
        return PubNativeTUInitManager.getInstance().setUserDataConsent(context, canCollectPersonalData, isEUTraffic);
    }

    @Override
    public boolean startBiddingRequest(Context requestContext, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBiddingListener biddingListener) {
        // The flag is set before loading, so even the early validation errors go to the bidding
        // path. Results are reported through mBiddingListener, not the biddingListener argument,
        // and true is returned before the outcome is known.
        biddingRequested = true;
        loadCustomNetworkAd(requestContext, serverExtras, localExtras);
        return true;
    }

}
