package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;

/** Stand-in for Google Fit (not to be had here): a request to store one session. */
public class SessionInsertRequest {

    private final Session session;

    private SessionInsertRequest(Session session) {
        this.session = session;
    }

    public static class Builder {
        private Session session;

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public SessionInsertRequest build() {
            return new SessionInsertRequest(session);
        }
    }
}
