package com.yandex.metrica.profile;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): a number attribute. */
public class NumberAttribute {

    private final String key;

    NumberAttribute(String key) {
        this.key = key;
    }

    public UserProfileUpdate withValue(double value) {
        return new UserProfileUpdate(key, value);
    }
}
