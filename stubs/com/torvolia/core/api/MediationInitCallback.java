/*
 * Stand-in for the mediation SDK (the host): the callback through which a network adapter reports
 * the outcome of starting its SDK.
 */
package com.torvolia.core.api;

public interface MediationInitCallback {

    void onSuccess();

    void onFail(String errorMsg);
}
