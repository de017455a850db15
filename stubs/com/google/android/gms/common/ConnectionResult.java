package com.google.android.gms.common;

/** Stand-in for Google Play services (not to be had here): the result codes the app compares. */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
