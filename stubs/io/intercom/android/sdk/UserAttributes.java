/*
 * Builder fills one insertion-ordered map that build wraps without copying, so later Builder calls
 * still change it; only toString reads it.
 */
package io.intercom.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Intercom SDK (chat service, not to be had here): user attributes to store. */
public class UserAttributes {

    private final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }

    public static class Builder {
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        public Builder withUserId(String userId) {
            attributes.put("user_id", userId);
            return this;
        }

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            attributes.put(key, value);
            return this;
        }

        public Builder withCustomAttributes(Map<String, ?> custom) {
            if (custom != null)
                attributes.putAll(custom);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(attributes);
        }
    }
}
