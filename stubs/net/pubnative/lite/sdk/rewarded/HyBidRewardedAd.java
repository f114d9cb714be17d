/*
 * Stand-in for the HyBid ad SDK's rewarded ad. There is no ad server here: a zone fills when the
 * system property hybid.ecpm.<zoneId> gives the eCPM, in points, of its ad. Showing a ready ad
 * reports what a viewer who watches to the end, taps once and closes would cause.
 */
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;

import net.pubnative.lite.sdk.HyBid;

public class HyBidRewardedAd {

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClick();

        void onRewardedClosed();

        void onReward();
    }

    private final String zoneId;
    private final Listener listener;
    private int ecpm;
    private boolean ready;

    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        if (!HyBid.isInitialized()) {
            listener.onRewardedLoadFailed(new Exception("HyBid SDK is not initialized"));
            return;
        }
        String points = System.getProperty("hybid.ecpm." + zoneId);
        if (points == null) {
            listener.onRewardedLoadFailed(new Exception("No fill"));
            return;
        }
        try {
            ecpm = Integer.parseInt(points.trim());
        } catch (NumberFormatException e) {
            listener.onRewardedLoadFailed(new Exception("Invalid eCPM for zone " + zoneId + ": " + points));
            return;
        }
        ready = true;
        listener.onRewardedLoaded();
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onRewardedOpened();
        listener.onRewardedClick();
        listener.onReward();
        listener.onRewardedClosed();
    }

    public void destroy() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public int getEcpm() {
        return ecpm;
    }
}
