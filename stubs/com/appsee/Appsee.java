package com.appsee;

/** Stand-in for Appsee (session-recording service, discontinued, not to be had here): does nothing. */
public final class Appsee {

    private Appsee() {
    }

    public static void setDebugToLogcat(boolean debug) {
    }

    public static void start(String apiKey) {
    }
}
