/*
 * Stand-in for the mediation SDK (the host): its constants.
 */
package com.torvolia.core.api;

public class TUAdConst {

    public enum CURRENCY {
        USD
    }
}
