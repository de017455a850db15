/*
 * General web error that maps its message text to the unknown-error string resource.
 */
package ru.ralmezo.everhelpersdk.errors;

import ru.ralmezo.everhelpersdk.R;
import ru.ralmezo.resources.errors.WebError;

public class EverhelperWebError extends WebError {
    @Override
    public Integer getMessageTextResID() {
        return R.string.unknown_error;
    }
}
