package com.yandex.metrica.profile;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): a yes/no attribute. */
public class BooleanAttribute {

    private final String key;

    BooleanAttribute(String key) {
        this.key = key;
    }

    public UserProfileUpdate withValue(boolean value) {
        return new UserProfileUpdate(key, value);
    }
}
