package com.adcolony.sdk;

/** Stand-in for AdColony's ad options. */
public class AdColonyAdOptions {
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
