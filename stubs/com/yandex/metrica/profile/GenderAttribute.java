package com.yandex.metrica.profile;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): the gender attribute. */
public class GenderAttribute {

    public enum Gender {MALE, FEMALE, OTHER}

    GenderAttribute() {
    }

    public UserProfileUpdate withValue(Gender value) {
        return new UserProfileUpdate("gender", value);
    }
}
