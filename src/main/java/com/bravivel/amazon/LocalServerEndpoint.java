package com.bravivel.amazon;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.handlers.RequestHandler2;

import java.net.URI;

/**
 * The setting that points the AWS clients at the local server: the Java system property
 * lorretia.server (as ru.ralmezo.everhelpersdk.BuildConfig reads it). Unset, the clients keep the
 * region's AWS endpoints. The SDK loads this handler for the Cognito identity, Cognito Sync and
 * DynamoDB clients from the request.handler2s files in src/main/resources, so clients built
 * anywhere (also inline in AmazonApi) send to the server.
 */
public class LocalServerEndpoint extends RequestHandler2 {

    /** The server's base address without a trailing '/', or null when unset. */
    public static String get() {
        String s = System.getProperty("lorretia.server");
        return s == null || s.isEmpty() ? null : s.replaceAll("/+$", "");
    }

    @Override
    public void beforeRequest(Request<?> request) {
        String server = get();
        if (server != null) {
            request.setEndpoint(URI.create(server));
        }
    }

    @Override
    public void afterResponse(Request<?> request, Response<?> response) {
    }

    @Override
    public void afterError(Request<?> request, Response<?> response, Exception e) {
    }
}
