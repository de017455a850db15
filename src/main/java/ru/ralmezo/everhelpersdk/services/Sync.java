/*
 * Requests a Cognito token by posting a CognitoTokenReqObj to the root path.
 */
package ru.ralmezo.everhelpersdk.services;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import ru.ralmezo.everhelpersdk.models.req.CognitoTokenReqObj;
import ru.ralmezo.everhelpersdk.models.res.CognitoTokenResObj;

public interface Sync {

    /**
     * Same call with and without the session header; the guest flag comes from the request object.
     */
    @POST("/")
    Observable<CognitoTokenResObj> getCognitoGuestToken(@Header("EverHelper-Session-ID") String sessionId, @Body CognitoTokenReqObj body);

    @POST("/")
    Observable<CognitoTokenResObj> getCognitoGuestToken(@Body CognitoTokenReqObj body);


}
