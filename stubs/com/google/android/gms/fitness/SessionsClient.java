package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Fit (not to be had here): no Fit service is reachable, so every insert fails. */
public class SessionsClient {

    SessionsClient() {
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        return Task.forException(new IllegalStateException("Google Fit is not available"));
    }
}
