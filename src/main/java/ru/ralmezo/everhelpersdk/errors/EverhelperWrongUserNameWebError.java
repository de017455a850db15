/*
 * Web error whose overridden message resource ID points at the invalid-username string resource.
 */
package ru.ralmezo.everhelpersdk.errors;

import ru.ralmezo.everhelpersdk.R;
import ru.ralmezo.resources.errors.WebError;

public class EverhelperWrongUserNameWebError extends WebError {
    @Override
    public Integer getMessageTextResID() {
        return R.string.error_invalid_username;
    }
}
