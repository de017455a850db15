/*
 * Maps a sign-in response body to a session token and a user id for INimbusToken.
 */
package ru.ralmezo.everhelpersdk.models.res;

import com.google.gson.annotations.SerializedName;

import ru.ralmezo.everhelpersdk.BaseResponse;
import ru.ralmezo.resources.beans.interfaces.common.INimbusToken;

public class NimbusTokenResObj extends BaseResponse implements INimbusToken {

    private Body body;

    /**
     * The session id serves as the server token; this throws if the response had no body.
     */
    @Override
    public String getServerToken() {
        return body.sessionId;
    }

    @Override
    public String getUserID() {
        return body.id;
    }

    class Body {
        private String sessionId;
        // the server sends either "id" or "email"
        @SerializedName(value = "id", alternate = "email")
        private String id;
    }
}
