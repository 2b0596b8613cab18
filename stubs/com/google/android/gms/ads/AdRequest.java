package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request: with no ad network here, test devices change nothing. */
public class AdRequest {
    /** AdMob's code for a request that failed for want of a network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
