/*
 * Sets up the HyBid SDK through a lazily created singleton that the interstitial and rewarded
 * adapters share. initSDK applies the COPPA and test-mode flags, checks that an app token is
 * present, queues the caller's callback and starts HyBid.initialize. When HyBid reports back,
 * dispatchInitResult notifies every queued callback and empties the queue. Static helpers read
 * loosely typed server extras. The two result helpers send a load outcome to the client-side
 * bidding listener or to the plain load listener, depending on whether bidding was requested.
 */
package com.torvolia.network.pubnative;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torvolia.core.api.BaseAd;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUAdConst;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUBiddingResult;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.core.api.TUInitMediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.utils.PrebidUtils;

public class PubNativeTUInitManager extends TUInitMediation {

    private static final String logTag = "torvolia_pubNative";
    public static final String ZONE_ID_KEY = "zone_id";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private volatile static PubNativeTUInitManager instance;
    private boolean testMode = false;

    /**
     * List of init callbacks
     */
    private final List<MediationInitCallback> initCallbacks = Collections.synchronizedList(new ArrayList<>());

    private PubNativeTUInitManager() {
    }

    public static PubNativeTUInitManager getInstance() {
        if (instance == null) {
            synchronized (PubNativeTUInitManager.class) {
                if (instance == null) {
                    instance = new PubNativeTUInitManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        try {
            // COPPA is set on every call, even when the SDK is already initialized, so the latest
            // server extras take effect; a missing key means false.
            HyBid.setCoppaEnabled(getBooleanFromMap(serviceExtras, "app_coppa_switch", false));
        } catch (Throwable ignored) {

        }


        // Once initialized, callers succeed at once, without reading the app token or test mode
        // again.
        if (HyBid.isInitialized()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            final String appToken = getStringByMap(serviceExtras, "app_token");

            // A missing token fails only this caller; callbacks queued by earlier calls stay
            // queued.
            if (TextUtils.isEmpty(appToken)) {
                if (callback != null) {
                    callback.onFail("The app token of PubNative can not be empty.");
                }
                return;
            }

            if (initCallbacks != null) {
                // The contains check stops one callback object from being queued twice. Each
                // adapter load passes a new anonymous callback, so overlapping loads each get
                // their own entry.
                if (callback != null && !initCallbacks.contains(callback)) {
                    initCallbacks.add(callback);
                }
            }

            try {
                // Test mode is on only when is_test reads exactly "1"; a missing key reads as ""
                // and turns it off.
                testMode = TextUtils.equals(getStringByMap(serviceExtras, "is_test"), "1");
                Log.i(logTag, "PubNative setTestMode:" + testMode);
                HyBid.setTestMode(testMode);
            } catch (Throwable ignored) {
            }
            try {
                // A thrown exception, for example from the Application cast, fails every queued
                // callback with the exception's message.
                HyBid.initialize(appToken, (Application) context.getApplicationContext(), new HyBid.InitialisationListener() {
                    @Override
                    public void onInitialisationFinished(boolean success) {
                        // HyBid gives no reason on failure, so queued callbacks receive an empty
                        // message.
                        dispatchInitResult(success, "");
                    }
                });
            } catch (Exception e) {
                dispatchInitResult(false, e.getMessage());
            }
        }
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean canCollectPersonalData, boolean isGDPRArea) {
        HyBid.getUserDataManager().getIABGDPRConsentString();

        return super.setUserDataConsent(context, canCollectPersonalData, isGDPRArea);
    }

    @Override
    public String getNetworkName() {
        return "PubNative";
    }

    @Override
    public String getNetworkVersion() {
        return PubNativeTUConst.getNetworkVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "net.pubnative.lite.sdk.HyBid";
    }

    public static void setLocationTrackingEnabled(boolean enabled) {
        HyBid.setLocationTrackingEnabled(enabled);
    }

    public static void setLocationUpdatesEnabled(boolean enabled) {
        HyBid.setLocationUpdatesEnabled(enabled);
    }


    /**
     * Callbacks are taken off the queue before notifying, so a later initSDK call, even one made
     * while this result goes out, starts a fresh queue and gets its own result.
     */
    private synchronized void dispatchInitResult(boolean isSuccess, String errorMsg) {
        List<MediationInitCallback> callbacks;
        synchronized (initCallbacks) {
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        for (MediationInitCallback callback : callbacks) {
            if (isSuccess) {
                callback.onSuccess();
            } else {
                callback.onFail(errorMsg);
            }
        }
    }

    /**
     * Returns a String value as is and other non-null values via toString(), so Integer 1 gives
     * "1". A missing key, a null value, or an exception such as a null map all give "".
     */
    public static String getStringByMap(Map<String, Object> map, String key) {
        try {
            Object value = map.get(key);
            if (value instanceof String) {
                return (String) value;
            } else {
                if (value != null) {

                    return value.toString();
                }
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    /**
     * Reads the value's text through getStringByMap, so Boolean true, "true" or "FALSE" count. A
     * missing key, a null or unreadable value, or an exception such as a null map all give
     * defaultValue.
     */
    public static boolean getBooleanFromMap(Map<String, Object> map, String key, boolean defaultValue) {
        String text = getStringByMap(map, key).trim();
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.parseBoolean(text);
        }

        return defaultValue;
    }

    /**
     * A bidding failure goes out as a failed bid result with no ad; a non-bidding failure goes out
     * as a load error with an empty error code.
     */
    public void onAdLoadErrorCalled(boolean bidding, TUBiddingListener biddingListener, TUCustomLoadListener customLoadListener, String errorMsg) {
        if (bidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail(errorMsg), null);
            }
        } else {
            if (customLoadListener != null) {
                customLoadListener.onAdLoadError("", errorMsg);
            }
        }
    }

    public void onAdLoadSuccessCalled(boolean bidding, TUBiddingListener biddingListener, TUCustomLoadListener customLoadListener, int points, String appId) {
        onAdLoadSuccessCalled(bidding, biddingListener, customLoadListener, points, appId, null);
    }

    public void onAdLoadSuccessCalled(boolean bidding, TUBiddingListener biddingListener, TUCustomLoadListener customLoadListener, int points, String appId, BaseAd ad) {
        if (bidding) {
            if (biddingListener != null) {
                try {

                    // The ad's eCPM points become a three-decimal price string, which is then
                    // parsed to a double. Any exception here is reported as a failed bid.
                    String cpm = PrebidUtils.getBidFromPoints(points, PrebidUtils.KeywordMode.THREE_DECIMALS);
                    if (TextUtils.isEmpty(appId)) {
                        appId = "";
                    }
                    // The bid ID is appId followed by the current time in milliseconds: appId "58"
                    // at time 1234 gives "581234". The price is in USD.
                    biddingListener.onC2SBiddingResultWithCache(TUBiddingResult.success(Double.parseDouble(cpm), appId + System.currentTimeMillis(), null, TUAdConst.CURRENCY.USD), ad);
                } catch (Exception e) {
                    biddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail(e.getMessage()), null);
                }
            }
        } else {
            if (customLoadListener != null) {
                // Outside bidding, the ad object is passed on only when the caller supplied one.
                if (ad != null) {
                    customLoadListener.onAdCacheLoaded(ad);
                } else {
                    customLoadListener.onAdCacheLoaded();
                }
            }
        }
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.4.87";
    }
}
