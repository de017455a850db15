package com.yandex.metrica.profile;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): the profile attributes. */
public final class Attribute {

    private Attribute() {
    }

    public static StringAttribute customString(String key) {
        return new StringAttribute(key);
    }

    public static StringAttribute name() {
        return new StringAttribute("name");
    }

    public static BooleanAttribute customBoolean(String key) {
        return new BooleanAttribute(key);
    }

    public static NumberAttribute customNumber(String key) {
        return new NumberAttribute(key);
    }

    public static GenderAttribute gender() {
        return new GenderAttribute();
    }
}
