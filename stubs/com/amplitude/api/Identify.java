package com.amplitude.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Amplitude SDK (analytics service, not to be had here): user properties to set. */
public class Identify {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Identify set(String property, Object value) {
        properties.put(property, value);
        return this;
    }

    Map<String, Object> getProperties() {
        return properties;
    }
}
