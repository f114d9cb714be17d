/*
 * Stand-in for the mediation SDK (the host): the base of a network's init manager, which starts
 * the network's SDK and names it.
 */
package com.torvolia.core.api;

import android.content.Context;

import java.util.Map;

public abstract class TUInitMediation {

    public abstract void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback);

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public abstract String getNetworkSDKClass();

    public abstract String getAdapterVersion();

    /**
     * The host's default answer: the network takes no consent of its own.
     */
    public boolean setUserDataConsent(Context context, boolean canCollectPersonalData, boolean isGDPRArea) {
        return false;
    }
}
