/*
 * Stand-in for the HyBid ad SDK's rewarded ad. It fills as StandInAdServer says. Showing a ready ad
 * reports what a viewer who watches to the end, taps once and closes would cause.
 */
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;

import net.pubnative.lite.sdk.StandInAdServer;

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
        try {
            ecpm = StandInAdServer.fill(zoneId);
        } catch (Exception e) {
            listener.onRewardedLoadFailed(e);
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
