/*
 * Adds two fixed headers to every outgoing request: Accept set to JSON and a client-software tag.
 * It also adds the app and API versions given at construction, then passes the request down the
 * OkHttp chain.
 */
package ru.ralmezo.everhelpersdk.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String appVersion;
    private String apiVersion;

    public HeaderInterceptor(String appVersion, String apiVersion) {
        this.appVersion = appVersion;
        this.apiVersion = apiVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addHeaders(chain.request()));
    }

    private Request addHeaders(Request request) {
        // addHeader appends rather than replaces, so a header already present would be sent twice.
        // method(...) keeps the original verb and body.
        return request
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("x-client-software", "android_mind")
                .addHeader("x-api-version", apiVersion)
                .addHeader("x-client-version", appVersion)
                .method(request.method(), request.body())
                .build();
    }
}
