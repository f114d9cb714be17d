/*
 * Stand-in for the mediation SDK (the host): receives the result of a plain ad load. The ad
 * objects are handed on only when the adapter has them.
 */
package com.torvolia.core.api;

public interface TUCustomLoadListener {

    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
