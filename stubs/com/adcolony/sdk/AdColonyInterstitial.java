package com.adcolony.sdk;

/** Stand-in for a filled AdColony interstitial: a blank ad that closes as soon as it opens. */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean destroyed;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (destroyed) {
            return false;
        }
        listener.onOpened(this);
        listener.onClosed(this);
        return true;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
