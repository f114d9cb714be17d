/*
 * Stand-in for the HyBid ad SDK's prebid helpers: turns an ad's eCPM points into a price text.
 */
package net.pubnative.lite.sdk.utils;

import java.util.Locale;

public class PrebidUtils {

    public enum KeywordMode {
        THREE_DECIMALS
    }

    /**
     * 1000 points make one unit of currency: 1250 gives "1.250".
     */
    public static String getBidFromPoints(int points, KeywordMode mode) {
        return String.format(Locale.US, "%.3f", points / 1000.0);
    }
}
