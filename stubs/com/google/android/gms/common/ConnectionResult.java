package com.google.android.gms.common;

/** Stand-in for Google Play services' failed connection; the local sign-in makes none. */
public class ConnectionResult {
}
