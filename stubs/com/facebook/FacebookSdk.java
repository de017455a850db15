package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK (analytics service, not to be had here): setup calls do nothing. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setClientToken(String token) {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }
}
