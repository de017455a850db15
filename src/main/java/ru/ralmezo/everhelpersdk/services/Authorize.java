/*
 * Retrofit declaration of the authentication endpoints, each returning an RxJava Observable.
 * Native sign-in, sign-up and challenge post JSON bodies and, like the Google and Facebook
 * sign-ins, yield a NimbusTokenResObj that carries the session token. The password reminder yields
 * an empty response.
 */
package ru.ralmezo.everhelpersdk.services;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.ralmezo.everhelpersdk.models.req.ChallengeReqObj;
import ru.ralmezo.everhelpersdk.models.req.ForgotPasswordReqObj;
import ru.ralmezo.everhelpersdk.models.req.SignInReqObj;
import ru.ralmezo.everhelpersdk.models.req.SignUpReqObj;
import ru.ralmezo.everhelpersdk.models.res.EmptyResObj;
import ru.ralmezo.everhelpersdk.models.res.NimbusTokenResObj;

public interface Authorize {

    @POST("/auth/api/auth")
    Observable<NimbusTokenResObj> makeNativeSignIn(@Body SignInReqObj body);

    @POST("/auth/api/register")
    Observable<NimbusTokenResObj> makeNativeSignUp(@Body SignUpReqObj body);

    @POST("/auth/api/remind")
    Observable<EmptyResObj> forgotPassword(@Body ForgotPasswordReqObj body);

    @POST("/auth/api/challenge")
    Observable<NimbusTokenResObj> makeChallenge(@Body ChallengeReqObj body);


    /**
     * The provider token travels as the oauth_email_key query parameter, added to the fixed query
     * already in the path.
     */
    @POST("/auth/openidconnect.php?env=app&provider=google&format=json&service=mind")
    Observable<NimbusTokenResObj> makeGoogleSighIn(@Query("oauth_email_key") String token);


    @POST("/auth/openidconnect.php?env=app&provider=facebook&format=json&service=mind")
    Observable<NimbusTokenResObj> makeFacebookSighIn(@Query("oauth_email_key") String token);
}
