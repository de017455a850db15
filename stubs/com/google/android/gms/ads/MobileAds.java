package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK (not to be had here): there is no ad service, so nothing starts. */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
