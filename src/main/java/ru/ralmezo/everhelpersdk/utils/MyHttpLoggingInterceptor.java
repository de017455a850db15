/*
 * An Interceptor that holds an HttpLoggingInterceptor and forwards every request to it, so it can
 * be added to an OkHttp client in the wrapped interceptor's place.
 */
package ru.ralmezo.everhelpersdk.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp's HttpLoggingInterceptor is final, so this wraps one and hands every call on to it.
 */
public class MyHttpLoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor delegate;

    public MyHttpLoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        delegate = new HttpLoggingInterceptor(logger);
    }

    public MyHttpLoggingInterceptor setLevel(HttpLoggingInterceptor.Level level) {
        delegate.setLevel(level);
        // Returns this, so the level can be set in the same expression that creates the
        // interceptor.
        return this;
    }

    public HttpLoggingInterceptor.Level getLevel() {
        return delegate.getLevel();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
