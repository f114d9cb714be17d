/*
 * Stand-in for the HyBid ad SDK's interstitial. There is no ad server here: a zone fills when the
 * system property hybid.ecpm.<zoneId> gives the eCPM, in points, of its ad. Showing a ready ad
 * reports what a viewer who watches, taps once and closes would cause.
 */
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;

import net.pubnative.lite.sdk.HyBid;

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
        if (!HyBid.isInitialized()) {
            listener.onInterstitialLoadFailed(new Exception("HyBid SDK is not initialized"));
            return;
        }
        String points = System.getProperty("hybid.ecpm." + zoneId);
        if (points == null) {
            listener.onInterstitialLoadFailed(new Exception("No fill"));
            return;
        }
        try {
            ecpm = Integer.parseInt(points.trim());
        } catch (NumberFormatException e) {
            listener.onInterstitialLoadFailed(new Exception("Invalid eCPM for zone " + zoneId + ": " + points));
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
