package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit (not to be had here): a session as the builder describes it. */
public class Session {

    private String name;
    private String identifier;
    private String activity;
    private long startMillis;
    private long endMillis;
    private long activeMillis;

    private Session() {
    }

    public static class Builder {
        private final Session session = new Session();

        public Builder setName(String name) {
            session.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            session.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            session.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            session.startMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            session.endMillis = unit.toMillis(time);
            return this;
        }

        public Builder setActiveTime(long time, TimeUnit unit) {
            session.activeMillis = unit.toMillis(time);
            return this;
        }

        /**
         * Google Fit checks that a start time is set and comes before any end time, and builds a
         * new Session; this stub checks nothing and returns the builder's one shared object.
         */
        public Session build() {
            return session;
        }
    }
}
