package com.appsflyer;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK (attribution service, not to be had here): attribution callbacks. */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
