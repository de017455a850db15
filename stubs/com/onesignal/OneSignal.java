package com.onesignal;

import android.content.Context;
import android.util.Log;

/** Stand-in for the OneSignal SDK (push service, not to be had here): no push arrives; tags are only logged. */
public final class OneSignal {

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }

    public static void sendTag(String key, String value) {
        Log.d("OneSignal", "tag " + key + "=" + value);
    }

    public static void deleteTag(String key) {
        Log.d("OneSignal", "tag " + key + " deleted");
    }
}
