/*
 * Stand-in for the HyBid ad SDK's interstitial. It fills as StandInAdServer says. Showing a ready ad
 * reports what a viewer who watches, taps once and closes would cause.
 */
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;

import net.pubnative.lite.sdk.StandInAdServer;

public class HyBidInterstitialAd {

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    private final String zoneId;
    private final Listener listener;
    private int ecpm;
    private boolean ready;

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        try {
            ecpm = StandInAdServer.fill(zoneId);
        } catch (Exception e) {
            listener.onInterstitialLoadFailed(e);
            return;
        }
        ready = true;
        listener.onInterstitialLoaded();
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onInterstitialImpression();
        listener.onInterstitialClick();
        listener.onInterstitialDismissed();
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
