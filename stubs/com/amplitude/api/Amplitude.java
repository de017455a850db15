package com.amplitude.api;

/** Stand-in for the Amplitude SDK (analytics service, not to be had here): hands out the one client. */
public class Amplitude {

    private static final AmplitudeClient instance = new AmplitudeClient();

    public static AmplitudeClient getInstance() {
        return instance;
    }
}
