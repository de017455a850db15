/*
 * Reports R.string.unknown_error as its message resource; WebErrorParser creates it for socket
 * timeouts.
 */
package ru.ralmezo.resources.errors._common;

import ru.ralmezo.resources.R;
import ru.ralmezo.resources.errors.WebError;

public class SocketTimeOutError extends WebError{
    @Override
    public Integer getMessageTextResID() {
        return R.string.unknown_error;
    }
}
