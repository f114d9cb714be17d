/*
 * Part of the HyBid stand-in, not of HyBid: the fill rule that its interstitial and rewarded ads
 * share, as there is no ad server here. A zone fills when the system property hybid.ecpm.<zoneId>
 * gives the eCPM, in points, of its ad.
 */
package net.pubnative.lite.sdk;

public final class StandInAdServer {

    private StandInAdServer() {
    }

    /**
     * Returns the eCPM points of the zone's ad, or throws the reason that the load fails.
     */
    public static int fill(String zoneId) throws Exception {
        if (!HyBid.isInitialized()) {
            throw new Exception("HyBid SDK is not initialized");
        }
        String points = System.getProperty("hybid.ecpm." + zoneId);
        if (points == null) {
            throw new Exception("No fill");
        }
        try {
            return Integer.parseInt(points.trim());
        } catch (NumberFormatException e) {
            throw new Exception("Invalid eCPM for zone " + zoneId + ": " + points);
        }
    }
}
