/*
 * Unpacks the body of a Cognito token response into the IToken getters.
 */
package ru.ralmezo.everhelpersdk.models.res;

import ru.ralmezo.everhelpersdk.BaseResponse;
import ru.ralmezo.resources.beans.interfaces.IToken;

public class CognitoTokenResObj extends BaseResponse implements IToken {

    private Body body;

    class Body {
        private String token;
        private String identityId;
    }

    /**
     * Returns the body's token, while getCognitoPoolID returns identityId; both throw if the
     * response had no body.
     */
    @Override
    public String getCognitoIdentify() {
        return body.token;
    }

    @Override
    public String getCognitoPoolID() {
        return body.identityId;
    }
}
