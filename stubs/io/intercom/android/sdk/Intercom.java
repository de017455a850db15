package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

/**
 * Stand-in for the Intercom SDK (chat service, not to be had here): it keeps who is registered and
 * their attributes in memory; the messenger can't open, so a request to show it is only logged.
 */
public class Intercom {

    private static final String TAG = "Intercom";
    private static final Intercom client = new Intercom();

    private Registration registration;

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static void setLogLevel(int level) {
    }

    public static Intercom client() {
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
        Log.d(TAG, "registered " + registration);
    }

    public void updateUser(UserAttributes attributes) {
        Log.d(TAG, "user attributes " + attributes);
    }

    public void logout() {
        registration = null;
    }

    public void handlePushMessage() {
    }

    public void displayMessenger() {
        Log.d(TAG, "no chat service: messenger not shown");
    }
}
