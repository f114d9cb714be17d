/*
 * Stand-in for the mediation SDK (the host): an ad object that an adapter may hand on with a load
 * or bid result.
 */
package com.torvolia.core.api;

public abstract class BaseAd {
}
