/*
 * Stand-in for the HyBid ad SDK's user data manager: it holds the IAB GDPR consent string.
 */
package net.pubnative.lite.sdk;

public class UserDataManager {

    private String iabGdprConsentString;

    public String getIABGDPRConsentString() {
        return iabGdprConsentString;
    }
}
