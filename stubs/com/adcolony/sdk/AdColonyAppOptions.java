package com.adcolony.sdk;

/** Stand-in for AdColony's app options. */
public class AdColonyAppOptions {
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
