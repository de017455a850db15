package com.yandex.metrica;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): device id callback. */
public interface AppMetricaDeviceIDListener {

    enum Reason {UNKNOWN, NETWORK, INVALID_RESPONSE}

    void onLoaded(String deviceId);

    void onError(Reason reason);
}
