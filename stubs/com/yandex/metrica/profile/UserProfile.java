package com.yandex.metrica.profile;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): profile attributes to report. */
public class UserProfile {

    private final Map<String, Object> values;

    private UserProfile(Map<String, Object> values) {
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder apply(UserProfileUpdate update) {
            values.put(update.key, update.value);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(values);
        }
    }
}
