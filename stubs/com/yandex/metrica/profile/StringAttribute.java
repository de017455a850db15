package com.yandex.metrica.profile;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): a text attribute. */
public class StringAttribute {

    private final String key;

    StringAttribute(String key) {
        this.key = key;
    }

    public UserProfileUpdate withValue(String value) {
        return new UserProfileUpdate(key, value);
    }
}
