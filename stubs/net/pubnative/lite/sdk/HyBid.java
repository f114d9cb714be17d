/*
 * Stand-in for the HyBid ad SDK, which no registry serves: it keeps the SDK's state and flags, and
 * reports at once, on the caller's thread.
 */
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {

    /**
     * The stand-in's own version, read by the adapter through reflection.
     */
    public static final String HYBID_VERSION = "0.0.1-stub";

    private static boolean initialized;
    private static boolean coppaEnabled;
    private static boolean testMode;
    private static boolean locationTrackingEnabled;
    private static boolean locationUpdatesEnabled;
    private static UserDataManager userDataManager;

    public interface InitialisationListener {
        void onInitialisationFinished(boolean success);
    }

    /**
     * This stub ignores the app token and reports success at once, unlike HyBid, which uses the
     * token to set up the app and reports when its start finishes.
     */
    public static void initialize(String appToken, Application application, InitialisationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitialisationFinished(true);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    public static boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setLocationTrackingEnabled(boolean enabled) {
        locationTrackingEnabled = enabled;
    }

    public static boolean isLocationTrackingEnabled() {
        return locationTrackingEnabled;
    }

    public static void setLocationUpdatesEnabled(boolean enabled) {
        locationUpdatesEnabled = enabled;
    }

    public static boolean isLocationUpdatesEnabled() {
        return locationUpdatesEnabled;
    }

    public static UserDataManager getUserDataManager() {
        if (userDataManager == null) {
            userDataManager = new UserDataManager();
        }
        return userDataManager;
    }
}
