/*
 * Reports a store subscription purchase, with its package, subscription id, token and two tracking
 * ids, to the billing endpoint under the session header.
 */
package ru.ralmezo.everhelpersdk.services;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import ru.ralmezo.everhelpersdk.models.res.EmptyResObj;

public interface Premium {

    @GET("/billing/wh/gplay.php")
    Observable<EmptyResObj> unlockPremium(@Header("EverHelper-Session-ID") String sessionId, @Query("package") String packageParam, @Query("subscriptionId") String subscriptionId, @Query("token") String token, @Query("appsflyerId") String appsflyerId, @Query("appmetricaId") String appmetricaId);


}
