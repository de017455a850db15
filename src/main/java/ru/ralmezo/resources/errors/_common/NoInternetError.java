/*
 * Gives R.string.error_no_internet as its message resource; WebErrorParser creates it for
 * UnknownHostException.
 */
package ru.ralmezo.resources.errors._common;

import ru.ralmezo.resources.R;
import ru.ralmezo.resources.errors.WebError;

public class NoInternetError extends WebError {
    @Override
    public Integer getMessageTextResID() {
        return R.string.error_no_internet;
    }
}
