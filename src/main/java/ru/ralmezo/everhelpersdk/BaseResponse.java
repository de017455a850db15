/*
 * Base for server responses that carry two optional integer codes, and turns them into a WebError.
 * getError checks errorCode first and maps codes below -3 to specific error classes, falling back
 * to a generic one. It looks at err only when errorCode is absent or is -3 or higher.
 */
package ru.ralmezo.everhelpersdk;

import ru.ralmezo.everhelpersdk.errors.EverhelperAuthFailedWebError;
import ru.ralmezo.everhelpersdk.errors.EverhelperChallengeError;
import ru.ralmezo.everhelpersdk.errors.EverhelperInternalServerErrorWebError;
import ru.ralmezo.everhelpersdk.errors.EverhelperUserAlreadyExistWebError;
import ru.ralmezo.everhelpersdk.errors.EverhelperUserNotExistWebError;
import ru.ralmezo.everhelpersdk.errors.EverhelperWebError;
import ru.ralmezo.everhelpersdk.errors.EverhelperWrongUserNameWebError;
import ru.ralmezo.resources.errors.WebError;

public abstract class BaseResponse {

    /**
     * Filled from the response body, and null when the server omits it.
     */
    private Integer errorCode;
    private Integer err;

    /**
     * Returns null when neither code signals an error, for example errorCode -2 with err null or
     * 0. errorCode -5 or -30 gives the generic EverhelperWebError. challengeToken is used only for
     * code -26.
     */
    public WebError getError(String challengeToken) {
        if (errorCode != null && errorCode < -3) {
            switch (errorCode) {

                /**
                 * user already exist
                 */
                case -4:
                case -24:
                    return new EverhelperUserAlreadyExistWebError();

                /**
                 * email or password is invalid
                 */
                case -6:
                    return new EverhelperAuthFailedWebError();

                /**
                 * user doesnt exist
                 */
                case -7:
                    return new EverhelperUserNotExistWebError();

                /**
                 * login doesnt exist
                 */
                case -25:
                    return new EverhelperWrongUserNameWebError();

                /**
                 * challenge
                 */
                case -26:
                    return new EverhelperChallengeError(challengeToken);

                /**
                 * some technical issues
                 */
                case -10:
                    return new EverhelperInternalServerErrorWebError();

                default:
                    return new EverhelperWebError();
            }
        } else if (err != null && err < 0) {
            return new EverhelperWebError();
        }
        return null;
    }
}
