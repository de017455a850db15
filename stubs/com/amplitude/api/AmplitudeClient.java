package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Amplitude SDK (analytics service, not to be had here): events and user
 * properties are only written to the log; nothing is sent.
 */
public class AmplitudeClient {

    private static final String TAG = "Amplitude";
    private String userId;

    public AmplitudeClient initialize(Context context, String apiKey) {
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application app) {
        return this;
    }

    public AmplitudeClient trackSessionEvents(boolean track) {
        return this;
    }

    public AmplitudeClient setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void identify(Identify identify) {
        identify(identify, false);
    }

    public void identify(Identify identify, boolean outOfSession) {
        Log.d(TAG, "identify " + identify.getProperties());
    }

    public void logEvent(String eventType) {
        logEvent(eventType, null);
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        Log.d(TAG, "event " + eventType + " " + eventProperties);
    }

    public void logRevenueV2(Revenue revenue) {
        Log.d(TAG, "revenue " + revenue);
    }
}
