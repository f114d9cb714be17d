/*
 * The start: plays the mediation host under Robolectric. It starts HyBid through the init manager,
 * loads, shows and bids with an interstitial and a rewarded video, and passes on consent and the
 * location flags, printing one line for each callback. It asserts nothing. Run it with
 * mvn -B -ntp test -Dtest=PubNativeExample -Dapp_token=demo -Dzone_id=2 -Dhybid.ecpm.2=1250
 */
package com.torvolia.network.pubnative;

import android.app.Activity;
import android.app.Application;

import com.torvolia.core.api.BaseAd;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUBiddingResult;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardVideoEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PubNativeExample {

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        // show needs an Activity, and Robolectric takes this one through its setup lifecycle
        // first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> extras = new HashMap<>();
        // Each value can be set with a -D system property of the same name, and the default is
        // used otherwise.
        extras.put("app_token", System.getProperty("app_token", "demo"));
        extras.put("zone_id", System.getProperty("zone_id", "2"));
        // The adapter tests turn test mode on only for is_test set to 1, and this empty default is
        // not that value.
        extras.put("is_test", System.getProperty("is_test", ""));
        // The COPPA switch is passed here as a string, while the adapter tests pass a boolean.
        extras.put("app_coppa_switch", System.getProperty("app_coppa_switch", "false"));
        Map<String, Object> localExtras = new HashMap<>();

        PubNativeTUInitManager manager = PubNativeTUInitManager.getInstance();
        manager.initSDK(application, extras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                print("init onSuccess");
            }

            @Override
            public void onFail(String errorMsg) {
                print("init onFail: " + errorMsg);
            }
        });
        print("network " + manager.getNetworkName() + ", SDK version " + manager.getNetworkVersion()
                + ", SDK class " + manager.getNetworkSDKClass() + ", adapter version " + manager.getAdapterVersion());

        PubNativeTUInterstitialAdapter interstitial = new PubNativeTUInterstitialAdapter();
        interstitial.mLoadListener = loadListener("interstitial");
        interstitial.mImpressionListener = new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                print("interstitial onInterstitialAdShow");
            }

            @Override
            public void onInterstitialAdClose() {
                print("interstitial onInterstitialAdClose");
            }

            @Override
            public void onInterstitialAdClicked() {
                print("interstitial onInterstitialAdClicked");
            }
        };
        // The zone fills only when the matching hybid.ecpm.<zone> property is set, as in the run
        // command. Otherwise the load error line prints and show is skipped.
        interstitial.loadCustomNetworkAd(application, extras, localExtras);
        if (interstitial.isAdReady()) {
            interstitial.show(activity);
        }
        // destory runs even after a failed load, and the next line shows that the ad is then not
        // ready.
        interstitial.destory();
        print("interstitial isAdReady after destory: " + interstitial.isAdReady());

        // A separate adapter takes the bid, and its listener field and the listener passed in are
        // the same object.
        PubNativeTUInterstitialAdapter interstitialBid = new PubNativeTUInterstitialAdapter();
        interstitialBid.mBiddingListener = biddingListener("interstitial");
        interstitialBid.startBiddingRequest(application, extras, localExtras, interstitialBid.mBiddingListener);

        PubNativeTURewardVideoAdapter rewarded = new PubNativeTURewardVideoAdapter();
        rewarded.mLoadListener = loadListener("rewarded");
        rewarded.mImpressionListener = new CustomRewardVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                print("rewarded onRewardedVideoAdPlayStart");
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                print("rewarded onRewardedVideoAdPlayClicked");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                print("rewarded onRewardedVideoAdClosed");
            }

            @Override
            public void onReward() {
                print("rewarded onReward");
            }
        };
        rewarded.loadCustomNetworkAd(application, extras, localExtras);
        if (rewarded.isAdReady()) {
            rewarded.show(activity);
        }
        rewarded.destory();
        print("rewarded isAdReady after destory: " + rewarded.isAdReady());

        PubNativeTURewardVideoAdapter rewardedBid = new PubNativeTURewardVideoAdapter();
        rewardedBid.mBiddingListener = biddingListener("rewarded");
        // Like the interstitial bid, this uses its own adapter, so the show above does not affect
        // it.
        rewardedBid.startBiddingRequest(application, extras, localExtras, rewardedBid.mBiddingListener);

        // Consent is asked of the interstitial only, while the tests expect false from both
        // adapters.
        print("setUserDataConsent answer: " + interstitial.setUserDataConsent(application, true, true));
        // These are static calls on the init manager and set HyBid's location flags without any
        // adapter.
        PubNativeTUInitManager.setLocationTrackingEnabled(true);
        PubNativeTUInitManager.setLocationUpdatesEnabled(true);
        print("location tracking and updates enabled");
    }

    /**
     * One listener per format, so the printed lines are told apart by their prefix.
     */
    private static TUCustomLoadListener loadListener(final String format) {
        return new TUCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... baseAds) {
                print(format + " onAdCacheLoaded");
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                // The code is quoted so that an empty code still shows up, as "".
                print(format + " onAdLoadError: code \"" + errorCode + "\", " + errorMsg);
            }
        };
    }

    private static TUBiddingListener biddingListener(final String format) {
        return new TUBiddingListener() {
            @Override
            public void onC2SBiddingResultWithCache(TUBiddingResult result, BaseAd baseAd) {
                if (result.isSuccess) {
                    print(format + " bid: price " + result.price + " " + result.currency + ", token " + result.token);
                } else {
                    print(format + " bid failed: " + result.errorMsg);
                }
            }
        };
    }

    /**
     * Every line carries the [example] prefix so it stands out in Maven's test output.
     */
    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
