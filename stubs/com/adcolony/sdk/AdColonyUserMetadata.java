package com.adcolony.sdk;

/** Stand-in for AdColony's user metadata. */
public class AdColonyUserMetadata {
}
