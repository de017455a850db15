/*
 * Turns any throwable into a WebError: WebErrors pass through unchanged, socket timeouts and
 * unknown hosts get their own errors, and anything else, null included, is wrapped as an
 * UnregisterServerError.
 */
package ru.ralmezo.resources.errors;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ru.ralmezo.resources.errors._common.NoInternetError;
import ru.ralmezo.resources.errors._common.SocketTimeOutError;
import ru.ralmezo.resources.errors._common.UnregisterServerError;

public class WebErrorParser {
    public static WebError getErrorFromThrowable(Throwable e) {
        if(e instanceof WebError)
            return (WebError) e;

        if(e instanceof SocketTimeoutException)
            return new SocketTimeOutError();

        if(e instanceof UnknownHostException)
            return new NoInternetError();

        return new UnregisterServerError(e);
    }
}
