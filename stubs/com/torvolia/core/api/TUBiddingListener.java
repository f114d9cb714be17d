/*
 * Stand-in for the mediation SDK (the host): receives the result of a client-side bid.
 */
package com.torvolia.core.api;

public interface TUBiddingListener {

    void onC2SBiddingResultWithCache(TUBiddingResult biddingResult, BaseAd baseAd);
}
