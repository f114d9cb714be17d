/*
 * Checks the PubNative init manager and its interstitial and rewarded adapters against HyBid under
 * Robolectric. One Recorder plays every host listener, so each test can compare the ordered
 * callback log with an expected list. Each adapter is built with the recorder in all three
 * listener fields, then driven through load, bid, show, destory and consent. HyBid keeps its state
 * in static fields, so setUp resets them by reflection and sets the eCPM property that lets zone
 * "filled" fill, while zones without such a property fail with "No fill". JUnit makes a new
 * instance for each test method, so no recorder is shared between tests.
 */
package com.torvolia.network.pubnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.torvolia.core.api.BaseAd;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUAdConst;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUBiddingResult;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardVideoEventListener;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.UserDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PubNativeAdapterTest {

    /**
     * The adapters must pass these messages on unchanged, since the tests compare them word for
     * word as error text.
     */
    private static final String TOKEN_EMPTY = "The app token of PubNative can not be empty.";
    private static final String NULL_INPUT = "context or serverExtra can not be null.";
    private static final String NO_ZONE = "ad placement id can not be null.";

    /**
     * Robolectric's application, passed wherever an adapter or the init manager wants a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays empty: no test puts anything into the local extras.
     */
    private final Map<String, Object> localExtras = new HashMap<>();
    private final Recorder recorder = new Recorder();

    /** HyBid's flags, the cached version and the system properties outlive a test: set them here. */
    @Before
    public void setUp() {
        // Clearing the flag makes the next initSDK run a full start instead of taking the
        // already-initialized path.
        setHyBid("initialized", false);
        // A null manager makes HyBid.getUserDataManager build a fresh one, which drops any
        // override an earlier test installed.
        setHyBid("userDataManager", null);
        // With nothing cached, getNetworkSDKVersion has to read the version again, and
        // namesTheNetwork depends on setting this field directly.
        PubNativeTUConst.cachedVersion = null;
        // Only zone "filled" gets an eCPM, and assertBid expects these 1250 points to come back as
        // a bid price of 1.25.
        System.setProperty("hybid.ecpm.filled", "1250");
    }

    @Test
    public void initSDKStartsHyBidOnceAndAppliesCoppaOnEveryCall() {
        Map<String, Object> extras = extras("filled");
        extras.put("is_test", "1");
        // The string "1" for is_test and the boolean true for the COPPA switch must both be read
        // as on.
        extras.put("app_coppa_switch", true);
        PubNativeTUInitManager.getInstance().initSDK(app, extras, recorder);
        assertTrue(HyBid.isInitialized());
        assertTrue(HyBid.isTestMode());
        assertTrue(HyBid.isCoppaEnabled());

        // Already initialized: no app token is needed, and a missing COPPA key turns COPPA off.
        PubNativeTUInitManager.getInstance().initSDK(app, new HashMap<>(), recorder);
        assertFalse(HyBid.isCoppaEnabled());
        // Both calls report success to the callback, so a second init is answered too, not
        // dropped.
        assertEquals(Arrays.asList("init ok", "init ok"), recorder.events);
    }

    @Test
    public void emptyAppTokenFailsOnlyThatCaller() {
        Map<String, Object> extras = extras("filled");
        extras.put("app_token", "");
        PubNativeTUInitManager.getInstance().initSDK(app, extras, recorder);
        // An empty token must stop the start before HyBid is initialized.
        assertFalse(HyBid.isInitialized());

        Recorder other = new Recorder();
        // With a fresh recorder, the failure shows up only at the first caller and the later valid
        // call succeeds, so no failed state is kept.
        PubNativeTUInitManager.getInstance().initSDK(app, extras("filled"), other);
        assertEquals(Arrays.asList("init failed: " + TOKEN_EMPTY), recorder.events);
        assertEquals(Arrays.asList("init ok"), other.events);
    }

    @Test
    public void testModeIsOnOnlyForIsTestOne() {
        // An Integer 1 must count like the string "1", while "true" and an absent key must leave
        // test mode off.
        assertTestMode(true, 1);
        assertTestMode(false, "true");
        assertTestMode(false, null);
    }

    @Test
    public void getStringByMapReadsEveryValueKind() {
        Map<String, Object> map = new HashMap<>();
        map.put("text", "abc");
        map.put("number", 7);
        assertEquals("abc", PubNativeTUInitManager.getStringByMap(map, "text"));
        // A value that is not a String comes back in its string form, so 7 becomes "7".
        assertEquals("7", PubNativeTUInitManager.getStringByMap(map, "number"));
        // A missing key and a null map both give an empty string, not null.
        assertEquals("", PubNativeTUInitManager.getStringByMap(map, "missing"));
        assertEquals("", PubNativeTUInitManager.getStringByMap(null, "text"));
    }

    @Test
    public void namesTheNetwork() {
        PubNativeTUInitManager manager = PubNativeTUInitManager.getInstance();
        assertEquals("PubNative", manager.getNetworkName());
        assertEquals(HyBid.HYBID_VERSION, manager.getNetworkVersion());
        assertEquals("net.pubnative.lite.sdk.HyBid", manager.getNetworkSDKClass());
        assertEquals("UA_6.4.87", manager.getAdapterVersion());
        // The same 58 is the prefix that assertBid expects on every bid token.
        assertEquals(58, PubNativeTUConst.NETWORK_FIRM_ID);
        assertEquals(58, PubNativeTUConst.DEBUGGER_CONFIG.PubNative_NETWORK);

        PubNativeTUInterstitialAdapter interstitial = interstitial();
        // Zone "first" has no eCPM property, so this load fails, yet the placement id must still
        // be the zone of the latest load, "filled".
        interstitial.loadCustomNetworkAd(app, extras("first"), localExtras);
        interstitial.loadCustomNetworkAd(app, extras("filled"), localExtras);
        PubNativeTURewardVideoAdapter rewarded = rewarded();
        rewarded.loadCustomNetworkAd(app, extras("filled"), localExtras);
        assertEquals("filled", interstitial.getNetworkPlacementId());
        assertEquals("filled", rewarded.getNetworkPlacementId());
        assertEquals("PubNative", interstitial.getNetworkName());
        assertEquals("PubNative", rewarded.getNetworkName());

        // The version is read once: later calls keep what was cached.
        PubNativeTUConst.cachedVersion = "cached";
        // Both adapters read the one static cache in PubNativeTUConst, so setting it once changes
        // what both of them report.
        assertEquals("cached", interstitial.getNetworkSDKVersion());
        assertEquals("cached", rewarded.getNetworkSDKVersion());
    }

    @Test
    public void interstitialLoads() {
        PubNativeTUInterstitialAdapter adapter = interstitial();
        adapter.loadCustomNetworkAd(app, extras("filled"), localExtras);
        // Exactly one load callback is expected, and no impression events come before show.
        assertEquals(Arrays.asList("loaded"), recorder.events);
        assertTrue(adapter.isAdReady());
    }

    @Test
    public void interstitialBids() {
        interstitial().startBiddingRequest(app, extras("filled"), localExtras, recorder);
        assertBid();
    }

    @Test
    public void interstitialShowsAndIsDestroyed() {
        PubNativeTUInterstitialAdapter adapter = interstitial();
        adapter.loadCustomNetworkAd(app, extras("filled"), localExtras);
        // HyBid reports impression, click and dismiss all at once, and the adapter must map them
        // to show, clicked and close in that order.
        adapter.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("loaded", "show", "clicked", "close"), recorder.events);

        // The second load makes the ad ready again, so the false below can only come from destory.
        adapter.loadCustomNetworkAd(app, extras("filled"), localExtras);
        adapter.destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void rewardedVideoLoads() {
        PubNativeTURewardVideoAdapter adapter = rewarded();
        adapter.loadCustomNetworkAd(app, extras("filled"), localExtras);
        assertEquals(Arrays.asList("loaded"), recorder.events);
        assertTrue(adapter.isAdReady());
    }

    @Test
    public void rewardedVideoBids() {
        rewarded().startBiddingRequest(app, extras("filled"), localExtras, recorder);
        assertBid();
    }

    @Test
    public void rewardedVideoShowsRewardsAndIsDestroyed() {
        PubNativeTURewardVideoAdapter adapter = rewarded();
        adapter.loadCustomNetworkAd(app, extras("filled"), localExtras);
        adapter.show(Robolectric.buildActivity(Activity.class).setup().get());
        // The reward is expected before the close event.
        assertEquals(Arrays.asList("loaded", "play start", "play clicked", "reward", "closed"), recorder.events);

        adapter.loadCustomNetworkAd(app, extras("filled"), localExtras);
        adapter.destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void consentReachesHyBidAndLocationFlagsAreSet() {
        // The override records each read of the consent string and returns null, so each adapter
        // must ask for the string once even when there is no consent.
        setHyBid("userDataManager", new UserDataManager() {
            @Override
            public String getIABGDPRConsentString() {
                recorder.events.add("consent read");
                return null;
            }
        });
        // Both adapters answer false, as the host's default does, but only after they have read
        // the string.
        assertFalse(interstitial().setUserDataConsent(app, true, true));
        assertFalse(rewarded().setUserDataConsent(app, true, true));
        assertEquals(Arrays.asList("consent read", "consent read"), recorder.events);

        // The loop sets true and then false, which checks each flag both ways, so a setter that
        // only ever turns a flag on would fail.
        for (boolean enabled : new boolean[]{true, false}) {
            PubNativeTUInitManager.setLocationTrackingEnabled(enabled);
            PubNativeTUInitManager.setLocationUpdatesEnabled(enabled);
            assertEquals(enabled, HyBid.isLocationTrackingEnabled());
            assertEquals(enabled, HyBid.isLocationUpdatesEnabled());
        }
    }

    @Test
    public void invalidRequestsAreLoadErrorsOrFailedBids() {
        PubNativeTUInterstitialAdapter interstitial = interstitial();
        PubNativeTURewardVideoAdapter rewarded = rewarded();
        // The order follows rejections: null context, then null server extras, then an empty zone
        // id. Loads carry an empty error code, so the brackets are empty.
        List<String> loadErrors = Arrays.asList("load error [] " + NULL_INPUT, "load error [] " + NULL_INPUT, "load error [] " + NO_ZONE);
        List<String> failedBids = Arrays.asList("bid failed: " + NULL_INPUT, "bid failed: " + NULL_INPUT, "bid failed: " + NO_ZONE);

        // rejections returns the recorder's own list, which the next call clears, so each result
        // must be compared before the next line runs.
        assertEquals(loadErrors, rejections((context, extras) -> interstitial.loadCustomNetworkAd(context, extras, localExtras)));
        assertEquals(loadErrors, rejections((context, extras) -> rewarded.loadCustomNetworkAd(context, extras, localExtras)));
        assertEquals(failedBids, rejections((context, extras) -> interstitial.startBiddingRequest(context, extras, localExtras, recorder)));
        assertEquals(failedBids, rejections((context, extras) -> rewarded.startBiddingRequest(context, extras, localExtras, recorder)));
    }

    @Test
    public void failedFillAndFailedInitAreReported() {
        // Zone "empty" has no eCPM property, so HyBid's "No fill" reason must reach the load
        // listener as the message, with an empty code.
        interstitial().loadCustomNetworkAd(app, extras("empty"), localExtras);
        rewarded().loadCustomNetworkAd(app, extras("empty"), localExtras);
        assertEquals(Arrays.asList("load error [] No fill", "load error [] No fill"), recorder.events);

        recorder.events.clear();
        // The loads above initialized HyBid, so without this reset the adapters would skip init
        // and never check the missing token.
        setHyBid("initialized", false);
        Map<String, Object> noToken = extras("filled");
        noToken.remove("app_token");
        interstitial().loadCustomNetworkAd(app, noToken, localExtras);
        // The bid also starts HyBid first and reports the token error as a failed bid.
        rewarded().startBiddingRequest(app, noToken, localExtras, recorder);
        assertEquals(Arrays.asList("load error [] " + TOKEN_EMPTY, "bid failed: " + TOKEN_EMPTY), recorder.events);
    }

    private void assertBid() {
        assertEquals(Arrays.asList("bid"), recorder.events);
        TUBiddingResult bid = recorder.bid;
        // The tolerance of zero works because 1.25 is exact in binary floating point.
        assertEquals(1.25, bid.price, 0);
        assertEquals(TUAdConst.CURRENCY.USD, bid.currency);
        assertTrue(bid.token, bid.token.startsWith("58"));
        // The token must be "58" followed by a millisecond clock value. substring(2) drops the
        // prefix, and that value must lie within a minute of now.
        assertTrue(bid.token, Math.abs(Long.parseLong(bid.token.substring(2)) - System.currentTimeMillis()) < 60_000);
    }

    private void assertTestMode(boolean expected, Object isTest) {
        setHyBid("initialized", false);
        // Starting from the opposite value proves that the result comes from initSDK and not from
        // an earlier test.
        HyBid.setTestMode(!expected);
        Map<String, Object> extras = extras("filled");
        // A null input means the key is left out of the map, not stored as null.
        if (isTest != null) {
            extras.put("is_test", isTest);
        }
        PubNativeTUInitManager.getInstance().initSDK(app, extras, recorder);
        assertEquals("is_test " + isTest, expected, HyBid.isTestMode());
    }

    /**
     * Lets one helper drive load and bid calls, which take different parameters, through a single
     * shape.
     */
    private interface Request {
        void send(Context context, Map<String, Object> serverExtras);
    }

    /**
     * Sends the three invalid requests in a fixed order and returns the recorder's live event
     * list, not a copy.
     */
    private List<String> rejections(Request request) {
        recorder.events.clear();
        request.send(null, extras("filled"));
        request.send(app, null);
        // The empty zone id is the case that must fail with NO_ZONE.
        request.send(app, extras(""));
        return recorder.events;
    }

    /**
     * Builds a new map on each call, so a test can add or remove keys without touching other
     * calls.
     */
    private Map<String, Object> extras(String zoneId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_token", "token");
        extras.put("zone_id", zoneId);
        return extras;
    }

    private PubNativeTUInterstitialAdapter interstitial() {
        PubNativeTUInterstitialAdapter adapter = new PubNativeTUInterstitialAdapter();
        // All listener fields point at the one recorder, so load, bid and show events land in one
        // ordered log.
        adapter.mLoadListener = recorder;
        adapter.mBiddingListener = recorder;
        adapter.mImpressionListener = recorder;
        return adapter;
    }

    private PubNativeTURewardVideoAdapter rewarded() {
        PubNativeTURewardVideoAdapter adapter = new PubNativeTURewardVideoAdapter();
        adapter.mLoadListener = recorder;
        adapter.mBiddingListener = recorder;
        adapter.mImpressionListener = recorder;
        return adapter;
    }

    private static void setHyBid(String field, Object value) {
        try {
            // HyBid's state is private and static, so tests set it by reflection. A field that
            // cannot be found surfaces as an AssertionError.
            Field declared = HyBid.class.getDeclaredField(field);
            declared.setAccessible(true);
            declared.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays every listener of the host and records what comes back, in order. */
    private static class Recorder implements MediationInitCallback, TUCustomLoadListener, TUBiddingListener,
            CustomInterstitialEventListener, CustomRewardVideoEventListener {

        final List<String> events = new ArrayList<>();
        /**
         * Holds the latest bid result, whether success or failure, for assertBid to inspect.
         */
        TUBiddingResult bid;

        @Override
        public void onSuccess() {
            events.add("init ok");
        }

        @Override
        public void onFail(String errorMsg) {
            events.add("init failed: " + errorMsg);
        }

        @Override
        public void onAdCacheLoaded(BaseAd... baseAds) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(String errorCode, String errorMsg) {
            events.add("load error [" + errorCode + "] " + errorMsg);
        }

        @Override
        public void onC2SBiddingResultWithCache(TUBiddingResult biddingResult, BaseAd baseAd) {
            bid = biddingResult;
            // A failed bid is logged with its message, so tests can compare it as text.
            events.add(biddingResult.isSuccess ? "bid" : "bid failed: " + biddingResult.errorMsg);
        }

        @Override
        public void onInterstitialAdShow() {
            events.add("show");
        }

        @Override
        public void onInterstitialAdClose() {
            events.add("close");
        }

        @Override
        public void onInterstitialAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onRewardedVideoAdPlayStart() {
            events.add("play start");
        }

        @Override
        public void onRewardedVideoAdPlayClicked() {
            events.add("play clicked");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            events.add("closed");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }
    }
}
