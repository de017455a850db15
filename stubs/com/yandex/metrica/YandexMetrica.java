package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

/**
 * Stand-in for the AppMetrica SDK (analytics service, not to be had here): reports are only
 * logged, and no device id can be had.
 */
public final class YandexMetrica {

    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        reportEvent(eventName, (String) null);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.d(TAG, "event " + eventName + " " + jsonValue);
    }

    public static void reportUserProfile(UserProfile profile) {
        Log.d(TAG, "profile " + profile);
    }

    public static void reportRevenue(Revenue revenue) {
        Log.d(TAG, "revenue " + revenue);
    }

    public static void setUserProfileID(String id) {
    }

    public static void requestAppMetricaDeviceID(AppMetricaDeviceIDListener listener) {
        // AppMetrica loads the id and passes it to onLoaded; here onError(NETWORK) is called at
        // once, so onLoaded never runs.
        listener.onError(AppMetricaDeviceIDListener.Reason.NETWORK);
    }
}
