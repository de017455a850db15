/*
 * Web error that reports its message through the user-not-exists string resource ID.
 */
package ru.ralmezo.everhelpersdk.errors;

import ru.ralmezo.everhelpersdk.R;
import ru.ralmezo.resources.errors.WebError;

public class EverhelperUserNotExistWebError extends WebError {
    @Override
    public Integer getMessageTextResID() {
        return R.string.error_user_not_exists;
    }
}
