/*
 * Web error whose message is the auth-failed string resource, returned as a resource ID.
 */
package ru.ralmezo.everhelpersdk.errors;

import ru.ralmezo.everhelpersdk.R;
import ru.ralmezo.resources.errors.WebError;

public class EverhelperAuthFailedWebError extends WebError {
    @Override
    public Integer getMessageTextResID() {
        return R.string.error_auth_failed;
    }
}
