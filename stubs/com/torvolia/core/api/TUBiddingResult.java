/*
 * Stand-in for the mediation SDK (the host): the outcome of a client-side bid, kept as given so
 * that the host can read it.
 */
package com.torvolia.core.api;

public class TUBiddingResult {

    public final boolean isSuccess;
    public final double price;
    public final String token;
    public final Object biddingNotice;
    public final TUAdConst.CURRENCY currency;
    public final String errorMsg;

    private TUBiddingResult(boolean isSuccess, double price, String token, Object biddingNotice, TUAdConst.CURRENCY currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.biddingNotice = biddingNotice;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static TUBiddingResult success(double price, String token, Object biddingNotice, TUAdConst.CURRENCY currency) {
        return new TUBiddingResult(true, price, token, biddingNotice, currency, null);
    }

    public static TUBiddingResult fail(String errorMsg) {
        return new TUBiddingResult(false, 0, null, null, null, errorMsg);
    }
}
