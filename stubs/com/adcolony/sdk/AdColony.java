package com.adcolony.sdk;

import android.app.Activity;

/** Stand-in for the AdColony SDK: no ad network is reachable here, so each request is filled with a blank ad. */
public class AdColony {
    private static boolean configured;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = true;
        return true;
    }

    /** Refused before configure, as the SDK does. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        if (!configured) {
            return false;
        }
        listener.onRequestFilled(new AdColonyInterstitial(listener));
        return true;
    }
}
