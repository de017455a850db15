/*
 * Checks every response body passing through the OkHttp chain for an error and throws it in place
 * of returning the response. The body is read once as text and parsed as a BaseResponse. If
 * parsing succeeds and reports an error, that error is thrown; otherwise the response goes back
 * with a rebuilt copy of the body.
 */
package ru.ralmezo.everhelpersdk.utils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.ralmezo.everhelpersdk.BaseResponse;

public class ErrorBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        MediaType contentType = null;
        if (response.body().contentType() != null)
            contentType = response.body().contentType();
        else
            contentType = MediaType.parse("text/plain");

        // string() consumes the one-shot body stream, so the returned response needs a new body
        // built from the same text.
        String bodyString = response.body().string();
        ResponseBody body = ResponseBody.create(contentType, bodyString);

        Res res = null;
        // Non-JSON or mismatched bodies are ignored here and passed through unchanged.
        try {
            res = new Gson().fromJson(bodyString, Res.class);
        } catch (Exception ignored) {
        }
        if (res != null && res.getError(bodyString) != null) throw res.getError(bodyString);

        return response.newBuilder().body(body).build();
    }

    class Res extends BaseResponse {
    }
}
