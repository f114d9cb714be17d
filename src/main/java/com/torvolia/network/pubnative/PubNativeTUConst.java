/*
 * Reads the HyBid SDK version once by reflection and caches it. It also holds the network's fixed
 * numeric ID, which the adapters and the debugger config use.
 */
package com.torvolia.network.pubnative;

import java.lang.reflect.Field;

import net.pubnative.lite.sdk.HyBid;

public class PubNativeTUConst {

    public final static int NETWORK_FIRM_ID = 58;
    static String cachedVersion;

    public static String getNetworkVersion() {
        if (cachedVersion != null) {
            return cachedVersion;
        }

        try {
            Field field = HyBid.class.getDeclaredField("HYBID_VERSION");
            field.setAccessible(true);
            // Any failure, such as a missing field or a non-String value, falls back to the fixed
            // string below. That string is cached too, so reflection is tried at most once per
            // process.
            cachedVersion = (String) field.get(null);
            return cachedVersion;
        } catch (Throwable e) {
            cachedVersion = "3.2.1";
            return cachedVersion;
        }
    }

    public static class DEBUGGER_CONFIG {

        public final static int PubNative_NETWORK = NETWORK_FIRM_ID;

    }
}
