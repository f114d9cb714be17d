/*
 * Stand-in for the mediation SDK (the host): receives the events of a shown interstitial.
 */
package com.torvolia.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdClicked();
}
